// Stand-in for Flutter's engine, host side only (Flutter's engine can't be had here): it plays
// Dart's part for the example and the tests. It attaches plugins and their Activity (and
// detaches and reattaches it), sends a method call to a channel by name and keeps its reply,
// records what the plugins invoke on their channels, and creates a registered platform view by
// type.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class FlutterEngine implements BinaryMessenger, PlatformViewRegistry {
    /** A call that the platform sent to Dart. */
    public static final class DartCall {
        public final String channel;
        public final String method;
        public final Object arguments;

        DartCall(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }

        @Override
        public String toString() {
            return channel + " <- " + method + " " + arguments;
        }
    }

    /** The answer that Dart gets for one call; a second answer throws, as Flutter's does. */
    public static final class Reply implements MethodChannel.Result {
        public boolean answered;
        public boolean notImplemented;
        public Object value;
        public String errorCode;

        private void answer() {
            if (answered) throw new IllegalStateException("Reply already submitted");
            answered = true;
        }

        @Override
        public void success(Object result) {
            answer();
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answer();
            this.errorCode = errorCode;
            value = errorMessage;
        }

        @Override
        public void notImplemented() {
            answer();
            notImplemented = true;
        }

        @Override
        public String toString() {
            if (!answered) return "(no answer yet)";
            if (notImplemented) return "notImplemented";
            return errorCode != null ? "error " + errorCode + ": " + value : String.valueOf(value);
        }
    }

    public final List<DartCall> dartCalls = new ArrayList<>();
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private final FlutterPlugin.FlutterPluginBinding binding;
    private Context viewContext;

    public FlutterEngine(Context context) {
        viewContext = context.getApplicationContext();
        binding = new FlutterPlugin.FlutterPluginBinding(viewContext, this, this);
    }

    public void addPlugin(FlutterPlugin plugin) {
        plugins.add(plugin);
        plugin.onAttachedToEngine(binding);
    }

    public void attachToActivity(Activity activity) {
        viewContext = activity;
        eachActivityAware(plugin -> plugin.onAttachedToActivity(() -> activity));
    }

    /** Detaches the plugins from their Activity, as a rotation does; reattach hands them the new one. */
    public void detachFromActivityForConfigChanges() {
        eachActivityAware(ActivityAware::onDetachedFromActivityForConfigChanges);
    }

    public void reattachToActivityForConfigChanges(Activity activity) {
        viewContext = activity;
        eachActivityAware(plugin -> plugin.onReattachedToActivityForConfigChanges(() -> activity));
    }

    /** Detaches the plugins from their Activity for good, as its end does. */
    public void detachFromActivity() {
        eachActivityAware(ActivityAware::onDetachedFromActivity);
    }

    private void eachActivityAware(Consumer<ActivityAware> action) {
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) action.accept((ActivityAware) plugin);
        }
    }

    /** Sends a call to the channel's handler, as Dart's invokeMethod does; a channel with none answers notImplemented. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) reply.notImplemented();
        else handler.onMethodCall(new MethodCall(method, arguments), reply);
        return reply;
    }

    /** Creates a view of a registered type, as a Flutter widget that shows one does. */
    public PlatformView createView(String viewType, int viewId, Object creationArgs) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) throw new IllegalStateException("No factory registered for " + viewType);
        return factory.create(viewContext, viewId, creationArgs);
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    @Override
    public void send(String channel, MethodCall call) {
        dartCalls.add(new DartCall(channel, call.method, call.arguments));
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) return false;
        factories.put(viewTypeId, factory);
        return true;
    }
}
