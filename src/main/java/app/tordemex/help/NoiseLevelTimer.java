/*
 * Polls the detection fragment's recorder every half second. It turns the peak amplitude into a
 * decibel level and shows that level on the gauge. When the level reaches the threshold and no
 * round is running, it starts the sound-file mode, the tone mode or both. Each instance fires once
 * and starts the next instance while the fragment's recording flag is true, so stopRecording()
 * ends the chain.
 */
package app.tordemex.help;

import android.os.CountDownTimer;

import de.nitri.gauge.Gauge;

public final class NoiseLevelTimer extends CountDownTimer
{
    public final DetectionFragment owner;

    public void onTick(
        long msLeft)
    {
    }

    public void onFinish()
    {
        try
        {
            if (this.owner.recorder != null)
            {
                // The level is 20·log10(amplitude / referenceAmplitude), truncated. With an
                // amplitude of 20000 and a reference of 1 this gives about 86.0, so 86, which
                // meets the default threshold of 85. An amplitude of 0 gives negative infinity,
                // which the cast turns into Integer.MIN_VALUE, so it never triggers.
                var level = (int)(
                    20.0*Math.log10(
                        Math.abs((double)
                            this.owner.recorder.getMaxAmplitude() /
                                    this.owner.referenceAmplitude)));
                if (level >= this.owner.threshold)
                {
                    // The settings are re-read on each trigger, so changes made since the view was
                    // created apply.
                    if (this.owner.prefs.contains("selectedSound"))
                        this.owner.selected_Sound =
                            this.owner.prefs.getString(
                                "selectedSound", "Cat Meowing");
                    if (this.owner.prefs.contains("repeats"))
                        this.owner.repeats_total =
                            this.owner.prefs.getInt("repeats", 3);
                    if (this.owner.prefs.contains("pause"))
                        this.owner.pause =
                            this.owner.prefs.getInt("pause", 2);
                    if (this.owner.prefs.contains("randomsound"))
                        this.owner.random_Sound =
                            this.owner.prefs.getBoolean("randomsound", false);
                    // repeating makes one loud moment start only one round; it is cleared when the
                    // round ends or on resume.
                    if (!this.owner.repeating)
                    {
                        if (this.owner.rB1Checked)
                        {
                            this.owner.deciblevel.stop();
                            this.owner.repeats_counter = 1;
                            this.owner.repeating = true;
                            DetectionFragment.playSoundfromList(
                                this.owner);
                        }
                        if (this.owner.rB2Checked)
                        {
                            this.owner.deciblevel.stop();
                            this.owner.repeats_counter = 1;
                            this.owner.repeating = true;
                            this.owner.scheduleRepeat();
                        }
                    }
                }
                Gauge gauge = this.owner.gauge;
                gauge.value = level;
                gauge.postInvalidate();
            }
            // An exception earlier in this method, such as a null gauge, skips this line and so
            // ends the polling chain.
            if (this.owner.recording)
                new NoiseLevelTimer(this.owner).start();
        } catch (Exception e) { }
    }
    
    public NoiseLevelTimer(
        DetectionFragment owner)
    {
        super(500, 100);
        this.owner = owner;
    }
}
