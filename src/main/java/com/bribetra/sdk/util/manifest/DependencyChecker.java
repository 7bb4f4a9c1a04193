/*
 * Checks the app's own manifest, read once in the constructor, for the permissions, activities,
 * services and receivers a network needs, with required attributes and intent-filter actions. No
 * check throws for a missing item; each one appends a DependencyIssue to the public issues list.
 * Callers run all their checks and then call validate(), which throws once if anything was
 * recorded. A missing component records one issue, and its attribute and action checks are
 * skipped. The list is never cleared, so validate() reports every issue this instance has
 * recorded.
 */
package com.bribetra.sdk.util.manifest;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.bribetra.sdk.exception.mediation.IntegrationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Checks the app's own manifest for what a network needs. Each check records an issue for what is
 * missing; validate() then throws one IntegrationException listing them all.
 */
public final class DependencyChecker {

    /**
     * One missing item and how to fix it.
     */
    public static final class DependencyIssue {

        /**
         * Both fields start null; addIssue sets them before the issue joins the list, so
         * validate() never prints nulls for issues it made.
         */
        String problem = null;
        String solution = null;

        public void setProblem(String problem) {
            this.problem = problem;
        }

        public void setSolution(String solution) {
            this.solution = solution;
        }
    }

    /**
     * An intent filter a component must declare, by its actions.
     */
    public static final class ManifestComponent {

        /**
         * Each action is checked on its own, by resolving an intent that carries it.
         */
        public final List<String> actions = new ArrayList<>();
    }

    /**
     * Filled in check order; validate() throws while it holds anything.
     */
    public final List<DependencyIssue> issues = new ArrayList<>();

    private final String name;
    private final Context context;
    private final PackageInfo packageInfo;

    public DependencyChecker(String name, Context context) {
        this.name = name;
        this.context = context;
        try {
            // Without these flags the matching arrays (activities, services, receivers,
            // requestedPermissions) would be null, and every check would report the item as
            // missing.
            this.packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES
                            | PackageManager.GET_RECEIVERS | PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package should not fail, so the checked exception is
            // wrapped as unchecked.
            throw new IllegalStateException(e);
        }
    }

    public void checkPermission(String permission) {
        String[] requested = this.packageInfo.requestedPermissions;
        // requestedPermissions is null when the manifest requests none; the match is exact and
        // case-sensitive.
        if (requested == null || !Arrays.asList(requested).contains(permission)) {
            this.addIssue("Missing permission " + permission,
                    "Add <uses-permission android:name=\"" + permission + "\" /> in your AndroidManifest.xml.");
        }
    }

    public void checkActivity(String className, Map<String, String> attributes) {
        // With no filters, only presence and attributes are checked.
        this.checkActivity(className, attributes, Collections.<ManifestComponent>emptyList());
    }

    public void checkActivity(String className, Map<String, String> attributes, List<ManifestComponent> filters) {
        // find records the missing-component issue itself and returns null, so a missing activity
        // yields one issue, not one per attribute or action.
        ActivityInfo info = (ActivityInfo) this.find("activity", this.packageInfo.activities, className);
        if (info != null) {
            this.checkAttributes("activity", info, attributes);
            for (ManifestComponent filter : filters) {
                for (String action : filter.actions) {
                    // Limiting the intent to this package means only the app's own components can
                    // resolve it.
                    Intent intent = new Intent(action).setPackage(this.context.getPackageName());
                    this.checkAction(className, action, this.context.getPackageManager().queryIntentActivities(intent, 0));
                }
            }
        }
    }

    public void checkService(String className, Map<String, String> attributes, List<ManifestComponent> filters) {
        ServiceInfo info = (ServiceInfo) this.find("service", this.packageInfo.services, className);
        if (info != null) {
            this.checkAttributes("service", info, attributes);
            for (ManifestComponent filter : filters) {
                for (String action : filter.actions) {
                    Intent intent = new Intent(action).setPackage(this.context.getPackageName());
                    this.checkAction(className, action, this.context.getPackageManager().queryIntentServices(intent, 0));
                }
            }
        }
    }

    public void checkReceiver(String className) {
        // Receivers are checked for presence only; find has already recorded any issue, so its
        // result is not needed.
        this.find("receiver", this.packageInfo.receivers, className);
    }

    /**
     * Throws IntegrationException naming the network and listing every recorded issue.
     */
    public void validate() {
        // Passes silently when nothing was recorded.
        if (this.issues.isEmpty()) {
            return;
        }
        List<String> details = new ArrayList<>(this.issues.size());
        for (DependencyIssue issue : this.issues) {
            // Each line reads like "- Missing permission X. Add <uses-permission ... /> in your
            // AndroidManifest.xml.".
            details.add("- " + issue.problem + ". " + issue.solution);
        }
        throw new IntegrationException(this.name + " is not correctly integrated. To solve this issue:", details);
    }

    private ComponentInfo find(String tag, ComponentInfo[] declared, String className) {
        if (declared != null) {
            for (ComponentInfo info : declared) {
                // Compared exactly with the name PackageManager reports, so className must be the
                // full class name.
                if (className.equals(info.name)) {
                    return info;
                }
            }
        }
        this.addIssue("Missing " + tag + " " + className,
                "Declare <" + tag + " android:name=\"" + className + "\" /> in your AndroidManifest.xml.");
        return null;
    }

    private void checkAttributes(String tag, ComponentInfo info, Map<String, String> attributes) {
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            String value = attribute.getValue();
            boolean declared = true;
            // Keys not listed here leave declared true, so they never produce an issue.
            switch (attribute.getKey()) {
                case "android:configChanges":
                    int required = 0;
                    // "orientation|screenSize" gives CONFIG_ORIENTATION | CONFIG_SCREEN_SIZE;
                    // every required flag must be set, and extra declared flags are allowed.
                    for (String change : value.split("\\|")) {
                        required |= configFlag(change);
                    }
                    // This key fits activities only; on a ServiceInfo the cast throws
                    // ClassCastException.
                    declared = (((ActivityInfo) info).configChanges & required) == required;
                    break;
                case "android:theme":
                    // A value such as "@style/Name" loses its "@" and is resolved as "style/Name"
                    // in the app's package; an unknown name gives 0 and counts as not declared.
                    int theme = this.context.getResources().getIdentifier(value.substring(1), null, this.context.getPackageName());
                    declared = theme != 0 && ((ActivityInfo) info).theme == theme;
                    break;
                case "android:hardwareAccelerated":
                    // "true" requires FLAG_HARDWARE_ACCELERATED set, and any other value requires
                    // it clear.
                    declared = ((((ActivityInfo) info).flags & ActivityInfo.FLAG_HARDWARE_ACCELERATED) != 0) == Boolean.parseBoolean(value);
                    break;
                case "android:exported":
                    // Boolean.parseBoolean reads anything but a case-insensitive "true" as false.
                    declared = info.exported == Boolean.parseBoolean(value);
                    break;
                case "android:permission":
                    // An unset permission is null, which equals no value, so an issue is recorded.
                    declared = value.equals(info instanceof ServiceInfo ? ((ServiceInfo) info).permission : ((ActivityInfo) info).permission);
                    break;
            }
            if (!declared) {
                this.addIssue("The " + tag + " " + info.name + " lacks " + attribute.getKey() + "=\"" + value + "\"",
                        "Set it on that <" + tag + "> in your AndroidManifest.xml.");
            }
        }
    }

    private void checkAction(String className, String action, List<ResolveInfo> resolved) {
        ComponentName component = new ComponentName(this.context.getPackageName(), className);
        for (ResolveInfo info : resolved) {
            // Activity queries fill activityInfo and service queries fill serviceInfo, so one of
            // the two is set.
            ComponentInfo target = info.activityInfo != null ? info.activityInfo : info.serviceInfo;
            // The component matches only if its package and class name both match.
            if (component.equals(new ComponentName(target.packageName, target.name))) {
                return;
            }
        }
        // Also recorded when the intent resolves to nothing at all.
        this.addIssue("The component " + className + " lacks an intent filter with action " + action,
                "Add <intent-filter><action android:name=\"" + action + "\" /></intent-filter> to it in your AndroidManifest.xml.");
    }

    private void addIssue(String problem, String solution) {
        DependencyIssue issue = new DependencyIssue();
        issue.setProblem(problem);
        issue.setSolution(solution);
        this.issues.add(issue);
    }

    /**
     * Maps a configChanges name (e.g. "screenSize") to its ActivityInfo.CONFIG_ flag.
     */
    private static int configFlag(String change) {
        try {
            // Camel case becomes the constant name: "keyboardHidden" goes to "keyboard_Hidden",
            // then "KEYBOARD_HIDDEN", then CONFIG_KEYBOARD_HIDDEN; getInt(null) reads the static
            // field.
            return ActivityInfo.class.getField("CONFIG_" + change.replaceAll("([A-Z])", "_$1").toUpperCase(Locale.US)).getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // An unknown name aborts the whole check instead of being recorded as an issue.
            throw new IllegalArgumentException(change, e);
        }
    }
}
