package com.google.android.gms.ads;

/** Stand-in for the Play ads load error. */
public class LoadAdError {
}
