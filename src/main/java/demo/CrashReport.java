/*
 * postCatchedException accepts a Throwable and does nothing with it.
 */
package demo;

public class CrashReport {
    public static void postCatchedException(Throwable e){
    }
}
