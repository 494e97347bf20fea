/*
 * Opens the owner's sound menu on a long press, but only for items whose text isn't one of the
 * sixteen built-in names. Names in the list get no menu.
 */
package app.tordemex.help;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

public final class SoundItemLongClickListener implements AdapterView.OnItemLongClickListener {
  public final SoundFragment owner;
  public final ListView listView;

  public SoundItemLongClickListener(SoundFragment owner,
                             ListView listView) {
    this.owner = owner;
    this.listView = listView;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                 long id){
    // The name is the item's toString(), and the contains check is exact and case-sensitive, so
    // "cat meowing" would still get the menu.
    String itemName = listView.getItemAtPosition(position).toString();
    List<String> defaultList = Arrays.asList(
        "A Chorus of Frogs",
        "Alarm Clock Ringing",
        "Car Alarm",
        "Cat Meowing",
        "Dog Howl",
        "Fireworks",
        "Forest Birdsong",
        "Grandfather Clock",
        "Howling Wolf",
        "Lion Roar",
        "Ocean Sounds",
        "Rooster Crowing",
        "Singing Nightingale",
        "Thunder Sounds",
        "Tiger Roar",
        "Tropical Rainthunder");
    if (!defaultList.contains(itemName)) {
      owner.showSoundMenu(view, itemName);
    }
    // Returning true consumes the long press even when no menu opens, so no plain click follows
    // it.
    return true;
  }
}
