// Stand-in for Flutter's BinaryMessenger (Flutter's engine can't be had here): method calls pass
// between the platform and the host as MethodCall objects instead of encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets (or, with null, clears) the handler of the calls that Dart makes on a channel. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call from the platform to Dart on a channel. */
    void send(String channel, MethodCall call);
}
