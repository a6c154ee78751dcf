// Stand-in for Flutter's MessageCodec (Flutter's engine can't be had here): messages pass as objects, so it encodes nothing.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
