package com.britenex.share.mod.promo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Promo banner of an app build. A subclass fills the fields; attachTo shows message beside the
 * icon, and a tap on the banner shows messageHtml.
 */
public class Promo
{
    /** Trial builds run for two weeks from the first install. */
    private static final long TRIAL_PERIOD = 14L * 24 * 60 * 60 * 1000;

    protected Activity activity;

    public boolean trial;
    public String appName = "";
    public String appPackage = "";
    public int iconRes;
    public long expiration;
    public String message = "";
    public String messageHtml = "";

    public Promo(Activity a)
    {
        activity = a;
    }

    /**
     * The time this app was first installed on the device plus the trial period. An install time
     * that cannot be read counts as 0, so the trial is then over.
     */
    public long computeExpiration()
    {
        long installed = 0;
        try
        {
            installed = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).firstInstallTime;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        return installed + TRIAL_PERIOD;
    }

    public void attachTo(LinearLayout parent)
    {
        LinearLayout banner = new LinearLayout(activity);
        banner.setOrientation(LinearLayout.HORIZONTAL);
        banner.setGravity(Gravity.CENTER_VERTICAL);

        ImageView icon = new ImageView(activity);
        icon.setImageResource(iconRes);
        banner.addView(icon);

        TextView text = new TextView(activity);
        text.setText(message);
        text.setPadding(8, 4, 8, 4);
        banner.addView(text);

        banner.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showDetails();
            }
        });

        parent.removeAllViews();
        parent.addView(banner);
        parent.setVisibility(View.VISIBLE);
    }

    private void showDetails()
    {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(appName + (trial ? " (trial)" : ""))
                .setIcon(iconRes)
                .setMessage(Html.fromHtml(messageHtml))
                .setPositiveButton(android.R.string.ok, null)
                .show();
        TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
        if (messageView != null)
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
