/*
 * Loads an asset CSV of event records into a map keyed by event name and serves lookups from it.
 * get fills the map on first use through read(), which opens the asset via JSBridge.mMainActivity,
 * so that activity must be set before the first lookup.
 */
package demo;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSVUtils {
    static String path = "chop.io_event_token_list.csv";
    /**
     * While this map is empty, every get call tries reading the file again.
     */
    static Map<String, AdJustEventItem> map = new HashMap();

    public static class AdJustEventItem {
        public String APP_TOKEN;
        public String EVENT_NAME;
        public String EVENT_TOKEN;

        public AdJustEventItem(String APP_TOKEN, String EVENT_NAME, String EVENT_TOKEN) {
            this.APP_TOKEN = APP_TOKEN;
            this.EVENT_NAME = EVENT_NAME;
            this.EVENT_TOKEN = EVENT_TOKEN;
        }
    }

    public static AdJustEventItem get(String eventName){
        if(map.isEmpty()) read();
        if(map.containsKey(eventName)){
            return map.get(eventName);
        }else{
            Log.e("MyNative","unknown id:" + eventName);
            // Unknown names still yield an item, with app token "unknown" and the name reused as
            // the event token.
            return new AdJustEventItem("unknown",eventName,eventName);
        }

    }
    public static void read() {
        List<String> contents = read(path);
        for (String content : contents) {
           // The columns are app token, event name and event token, so "a,b,c" is stored under
           // "b". A repeated name keeps the later line, and a line with fewer than three fields
           // throws out of read().
           String[] values = content.split(",");
            map.put(values[1],new AdJustEventItem(values[0],values[1],values[2]));

        }
    }

    public static List<String> read(String fileName) {
        List<String> list = new ArrayList<>();
        // Any error, such as a missing asset, is printed and the lines read so far are returned.
        try (InputStream in = JSBridge.mMainActivity.getAssets().open(fileName)) {
            InputStreamReader isr = new InputStreamReader(in);
            BufferedReader reader = new BufferedReader(isr);
            // skip the header line
            String line = reader.readLine();
            while ((line = reader.readLine()) != null) {
                list.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
