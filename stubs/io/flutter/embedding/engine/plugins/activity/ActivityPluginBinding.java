// Stand-in for Flutter's ActivityPluginBinding (Flutter's engine can't be had here): the Activity a plugin is attached to.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
