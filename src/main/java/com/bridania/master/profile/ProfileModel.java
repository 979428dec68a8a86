package com.bridania.master.profile;

/**
 * A model shown on the profile screen. Fields a model has no value for return null.
 */
public interface ProfileModel {

    String getName();

    String getType();

    String getAbout();

    String getAddress();

    String getVideo();

    String getWebsite();

    String getSpotify();

    String getSoundcloud();

    String getTwitter();

    String getFacebook();

    String getInstagram();
}
