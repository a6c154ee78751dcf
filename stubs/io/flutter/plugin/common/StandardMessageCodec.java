// Stand-in for Flutter's StandardMessageCodec (Flutter's engine can't be had here): only its shared instance.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
