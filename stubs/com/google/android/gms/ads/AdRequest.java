package com.google.android.gms.ads;

/** Stand-in for the Play ads request. */
public class AdRequest {
    protected AdRequest(Builder builder) {
    }

    /** Stand-in for the request's builder. */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
