// Stand-in for Siren (com.eggheadgames:Siren), which no registry here serves: reads a version file
// ({"<package>": {"minVersionName": "1.2.3.4", "minVersionCode": 5}}), and when it lists a newer
// version than the installed one, shows the alert set for the first level that differs.
package com.eggheadgames.siren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class Siren {
    private static Siren instance;

    private final Context context;
    /** Alert type for each level: major, minor, patch, revision of versionName, then versionCode. */
    private final SirenAlertType[] alertTypes = new SirenAlertType[5];

    private Siren(Context context) {
        this.context = context;
    }

    public static Siren getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new Siren(context);
        }
        return instance;
    }

    public void setMajorUpdateAlertType(SirenAlertType type) {
        alertTypes[0] = type;
    }

    public void setMinorUpdateAlertType(SirenAlertType type) {
        alertTypes[1] = type;
    }

    public void setPatchUpdateAlertType(SirenAlertType type) {
        alertTypes[2] = type;
    }

    public void setRevisionUpdateAlertType(SirenAlertType type) {
        alertTypes[3] = type;
    }

    public void setVersionCodeUpdateAlertType(SirenAlertType type) {
        alertTypes[4] = type;
    }

    /**
     * The checkType argument is ignored here, so every call fetches the version file. Siren itself
     * uses it to space checks, for example daily or weekly.
     */
    public void checkVersion(final Activity activity, SirenVersionCheckType checkType, String url) {
        Ion.with(context).load(url).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (e != null || result == null || !result.has(context.getPackageName())) {
                    return;
                }
                JsonObject latest = result.getAsJsonObject(context.getPackageName());
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    int level = newerLevel(info.versionName, info.versionCode,
                            latest.has("minVersionName") ? latest.get("minVersionName").getAsString() : "",
                            latest.has("minVersionCode") ? latest.get("minVersionCode").getAsInt() : 0);
                    // Any alert type that has been set brings up the same two-button dialog here.
                    // Siren itself picks the dialog by type: NONE shows nothing and FORCE offers
                    // no way to skip.
                    if (level >= 0 && alertTypes[level] != null && !activity.isFinishing()) {
                        showAlert(activity);
                    }
                } catch (PackageManager.NameNotFoundException | NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * The first level (0 to 3 for the parts of versionName, 4 for versionCode) at which the latest
     * version is newer than the installed one, or -1 when it is not newer.
     */
    static int newerLevel(String installedName, int installedCode, String latestName, int latestCode) {
        String[] installed = installedName.split("\\.");
        String[] latest = latestName.split("\\.");
        for (int i = 0; i < 4; i++) {
            int have = i < installed.length && !installed[i].isEmpty() ? Integer.parseInt(installed[i]) : 0;
            int want = i < latest.length && !latest[i].isEmpty() ? Integer.parseInt(latest[i]) : 0;
            if (want != have) {
                return want > have ? i : -1;
            }
        }
        return latestCode > installedCode ? 4 : -1;
    }

    private void showAlert(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Actualización disponible")
                .setMessage("Hay una nueva versión de la aplicación. ¿Querés actualizarla ahora?")
                .setPositiveButton("Actualizar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNegativeButton("Omitir", null)
                .show();
    }
}
