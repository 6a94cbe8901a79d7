/*
 * Stores string key/value pairs in a private "userInfo" SharedPreferences that is fetched from the
 * JSBridge main activity on first use and then cached. It also keeps a JSON-encoded map of
 * currencies under the "purchaseToken" key. get and save both go through the same cached instance.
 * setPurchaseToken reads that JSON, sets the given currency to 0 and writes the whole map back.
 */
package demo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class StorageUtils {
        /**
         * Stays null until a main activity exists: a null activity throws inside the try, which is
         * caught, so callers can receive null.
         */
        static SharedPreferences sharedPreferences = null;
        public static SharedPreferences getSharedPreferences(){
            try {
                if(sharedPreferences == null){
                    sharedPreferences = JSBridge.mMainActivity.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return  sharedPreferences;
        }
        public static void save(String key,String value){
            try {
                // If the preferences are still null, edit() throws and the catch silently drops
                // the value.
                SharedPreferences.Editor editor = getSharedPreferences().edit();
                editor.putString(key,value);
                // commit writes synchronously, so a following get sees the new value.
                editor.commit();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        public static String get(String key){
           // reads as unset while no activity can give the preferences
           SharedPreferences preferences = getSharedPreferences();
           return preferences == null ? "" : preferences.getString(key,"");
        }
        static public class PurchaseToken {
            public Map<String,Integer> purchaseMap = new HashMap<>();
        }
        static  public void setPurchaseToken(String currency){
                Gson gson = new Gson();
                String token = get("purchaseToken");
                // get returns "" rather than null for a missing key, so the empty check is what
                // detects the first write.
                if(token == null || token.length() <=0){
                    PurchaseToken purchaseToken = new PurchaseToken();
                    purchaseToken.purchaseMap.put(currency,0);
                    String newToken = gson.toJson(purchaseToken);
                    save("purchaseToken",newToken);
                    Log.e(TToast.TAG,"purchaseToken2:" + newToken);
                }else{
                    PurchaseToken oldPurchaseToken = gson.fromJson(token,PurchaseToken.class);
                    // put overwrites any earlier count for the currency, e.g. stored {"USD":3}
                    // becomes {"USD":0} after setPurchaseToken("USD").
                    oldPurchaseToken.purchaseMap.put(currency,0);
                    String newToken = gson.toJson(oldPurchaseToken);
                    save("purchaseToken",newToken);
                    Log.e(TToast.TAG,"purchaseToken1:" + newToken);
                }
        }
}
