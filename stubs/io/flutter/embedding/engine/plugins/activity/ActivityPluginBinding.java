// Stand-in for the Flutter embedding's
// io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding (the embedding is not served
// by a registry); the plug-ins call none of its members.
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityPluginBinding {
}
