/*
 * Fills the inherited Promo fields for the trial build: app name, package, icon and an expiration
 * instant taken from computeExpiration. The expiration decides between two messages, each in a
 * plain and an HTML form. While the current time is at or before it, they give the expiry date;
 * after it, they state that the trial has expired and give that date. Both forms format the date
 * with the activity's long date format.
 */
package com.britenex.dorviria.trial;

import android.app.Activity;
import android.text.format.DateFormat;

import com.britenex.share.mod.promo.Promo;
import com.britenex.timepunchdemz.R;

public class TrialPromo extends Promo
{
    public TrialPromo(Activity a)
    {
        super(a);

        trial = true;

        appName = "TimePunch";
        appPackage = "com.britenex.dorviria";
        iconRes = R.drawable.dorviria_icon;

        expiration = computeExpiration();

        // At exactly the expiration instant the trial still counts as active, since the test uses
        // <=.
        if (System.currentTimeMillis() <= expiration)
        {
            message = "This is two weeks trial version.  If you like it, "+
                    "please support us by purchasing Pro version.  Expiration: "+
                    DateFormat.getLongDateFormat(a).format(expiration);

            // The HTML form also shows the expiration in bold colored text and links to help on
            // moving data from Demo to Pro.
            messageHtml = "This is two weeks trial version.  If you like it,"+
                  " please support us by purchasing Pro version.<br><br><font color='#336600'>" +
                  "<b>Expiration<br>" +
                  DateFormat.getLongDateFormat(a).format(expiration)+"</b></font>"+
                  "<br><br>If you want to transfer your data from Demo to Pro version, please check "+
                  "<br>"+
                  "<a href='http://app.example/help/how-to-transfer-data-from-demo-to-pro'>this documentation</a>";
        }
        else
        {
            message = "This trial version is expired.  If you like it, "+
                  "please support us by purchasing Pro version.  Expired: "+
                  DateFormat.getLongDateFormat(a).format(expiration);

            // Same layout as the active message, with the date in a different color.
            messageHtml = "This trial version is expired.  If you like it,"+
                " please support us by purchasing Pro version.<br><br><font color='#780000'>" +
                "<b>Expiration<br>" +
                DateFormat.getLongDateFormat(a).format(expiration)+"</b></font>"+
                  "<br><br>If you want to transfer your data from Demo to Pro version, please check "+
                  "<br>"+
                  "<a href='http://app.example/help/how-to-transfer-data-from-demo-to-pro'>this documentation</a>";
        }
    }
}
