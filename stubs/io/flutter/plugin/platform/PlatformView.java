// Stand-in for Flutter's PlatformView (Flutter's engine can't be had here): an Android view shown in Flutter.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
