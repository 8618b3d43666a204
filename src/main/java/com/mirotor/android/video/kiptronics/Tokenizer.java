/*
 * Turns a video URL into a signed one by appending the user id, two source strings and every
 * string-valued argument from the caller's map and from the "videoArgs" object of the app's DNA
 * data. It then hands the URL to URLTokenFactory with a 10 * 60 = 600 window and the current time.
 * DNA entries are added after the caller's, so a shared key takes the DNA value.
 */
package com.mirotor.android.video.kiptronics;

import com.akamai.authentication.URLTokenFactory;
import com.mirotor.appdna.AppDna;
import com.mirotor.appdna.DnaMap;
import com.mirotor.util.Path;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Tokenizer {

    protected static String AKAMAI_PARAM = "token";
    protected static String AKAMAI_SALT = "AKAMAI_SALT_PLACEHOLDER";
    protected static long AKAMAI_WINDOW = 10L * 60;
    protected static String USER = "demo";
    public static String SOURCE1 = "";
    public static String SOURCE2 = "";
    protected static String AP = "g1";
    protected static String FD = "http";

    protected static URLTokenFactory factory = new URLTokenFactory();

    @SuppressWarnings( { "rawtypes", "unchecked" } )
    public static String convertURL( String url, Map videoArgs ) {
        String engineURL = url.indexOf( '?' ) > 0 ? (url + "&u=" + USER) : (url + "?u=" + USER);

        engineURL += "&__source=" + URLEncoder.encode( SOURCE1 );
        engineURL += "&__source2=" + URLEncoder.encode( SOURCE2 );

        Map map = new HashMap();
        if ( videoArgs != null ) {
            map.putAll( videoArgs );
        }
        DnaMap dna = AppDna.get().getDna();
        if ( dna != null ) {
            DnaMap videoDna = dna.getObjectAt( "videoArgs" );
            if ( videoDna != null ) {
                map.putAll( (Map) videoDna.getBackingData() );
            }
        }
        if ( map != null ) {
            // HashMap order is unspecified, so extra parameters may come in any order; non-String
            // keys and null values are skipped.
            for ( Object key1 : map.keySet() ) {
                if ( key1 instanceof String ) {
                    String key = (String) key1;
                    String value = Path.getString( map, key, null );
                    if ( value != null ) {
                        engineURL += "&" + URLEncoder.encode( key ) + "=" + URLEncoder.encode( value );
                    }
                }
            }
        }
        // Whole seconds since the epoch.
        long time = System.currentTimeMillis() / 1000L;

        long window = AKAMAI_WINDOW;
        String result = factory.generateURL( engineURL, AKAMAI_PARAM, window, AKAMAI_SALT, null, time );

        return result;

    }
}
