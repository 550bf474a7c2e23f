// Stand-in for the Flutter embedding's io.flutter.plugin.common.BinaryMessenger (the embedding is
// not served by a registry). The host implements it: it keeps one handler per channel and takes
// the calls that plug-ins send to it.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call);
}
