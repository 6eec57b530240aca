/*
 * Holds static, app-wide values shared between activities: the entered name, the chosen ring
 * label, storage folder names and ad configuration.
 */
package com.wellelin.djmixer;

public class Ring {
    static   String text="";
    static   String folder="DJMixer";
    static   String datafolder="Tempdata";
    static String name="";
    static String ring="";

    static String privacy="https://privacy-policy.example/home";

    static String AdmobAdId = "ca-app-pub-0000000000000000/0000000000";

    static  String AdmobAppId = "ca-app-pub-0000000000000000~0000000000";


}
