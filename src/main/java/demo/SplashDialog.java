/*
 * Splash dialog with a progress bar, a percent label and a tip line. setPercent and setTips both
 * end by showing a tip picked at random from the current tips. With no tips, the tip line keeps
 * its old text.
 */
package demo;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Random;

import demo.minigame.R;

/**
 * Full-screen splash shown while the game loads; the script drives it through JSBridge.
 */
public class SplashDialog extends Dialog {
    private final View root;
    private final ProgressBar percentBar;
    private final TextView percentText;
    private final TextView tipsText;
    /**
     * Empty until setTips is called, so showTip changes nothing before then.
     */
    private String[] tips = new String[0];

    public SplashDialog(Activity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.layout_splash_dialog);
        // The back key can't close it; the game closes it through dismissSplash.
        setCancelable(false);
        root = findViewById(R.id.splash_root);
        percentBar = findViewById(R.id.pb_splash_percent);
        percentText = findViewById(R.id.tv_splash_percent);
        tipsText = findViewById(R.id.tv_splash_tips);
    }

    public void dismissSplash() {
        dismiss();
    }

    public void setFontColor(int color) {
        percentText.setTextColor(color);
        tipsText.setTextColor(color);
    }

    public void setTips(String[] tips) {
        this.tips = tips;
        showTip();
    }

    public void setBackgroundColor(int color) {
        root.setBackgroundColor(color);
    }

    public void setPercent(int percent) {
        percentBar.setProgress(percent);
        percentText.setText(percent + "%");
        showTip();
    }

    public void showTextInfo(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        percentText.setVisibility(visibility);
        tipsText.setVisibility(visibility);
    }

    private void showTip() {
        // nextInt(tips.length) yields 0 to length-1, so with three tips any of indices 0, 1 or 2
        // can come up, and the same tip may repeat.
        if (tips.length > 0) tipsText.setText(tips[new Random().nextInt(tips.length)]);
    }
}
