/*
 * Builds the web-service and image URLs the app calls, and holds a set of integer result codes.
 * Every endpoint getter appends a script or file name to SERVER, so changing SERVER redirects all
 * of them at once, while getImageUrl and getDoctorImage use other hosts.
 */
package com.bravavel.vea.net;

public class Connector {
    //Result codes
    public static int STATUS_OK = 1;
    public static int STATUS_ERROR_DB = 2;
    public static int STATUS_PAREMETER_MISSING = 3;
    public static int STATUS_PARAMETER_NOT_NUMERIC = 4;
    public static int STATUS_USER_DONT_EXIST_2 = 5;
    public static int STATUS_USER_DONT_EXIST = 6;

    /**
     * This is the shared base of every endpoint getter below. Because it is not final, a
     * reassignment changes every URL built after that point.
     */
    public static String SERVER = "https://www.shop.example/WS2/v1/";
    public static String SERVER_IMAGES = "http://www.shop.example/admin2/";

    public static String getImageUrl(String image) {
        // Only spaces are escaped. For example, "a b.png" becomes SERVER_IMAGES + "a%20b.png", and
        // any other character passes through unchanged.
        return (SERVER_IMAGES + image).replace(" ","%20");
    }

    static public String getHome(){
        return SERVER  + "getHome.php";
    }
    static public String getFilterByCategory(){
        return SERVER  + "getFilterByCategory.php";
    }
    static public String facebookLogin(){
        return SERVER  + "setLoginSocial.php";
    }
    static public String facebookRegister(){
        return SERVER  + "setRegisterSocial.php";
    }
    static public String getOffers(){
        return SERVER  + "getOffers.php";
    }
    static public String getCarrousel(){
        return SERVER  + "getCarrousel.php";
    }
    static public String getMessages(){
        return SERVER  + "getMessages.php";
    }
    static public String sendMessage(){
        return SERVER  + "sendMessage.php";
    }
    static public String sendPushRegId(){
        return SERVER  + "setRegisterToken.php";
    }
    static public String getProvinces(){
        return SERVER  + "getProvinces.php";
    }
    static public String getLocalities(){
        return SERVER  + "getLocalities.php";
    }
    /**
     * This is a fixed absolute URL on a separate host, not derived from SERVER or SERVER_IMAGES.
     */
    public static String getDoctorImage(){
        return "http://static.example/WS/consultorio_imagendoctor.png";

    }
    static public String searchContent(){
        return SERVER  + "searchContent.php";
    }

    /**
     * This points at a static JSON file rather than a PHP script.
     */
    static public String getVersionUrl(){
        return SERVER  + "version.json";
    }
}
