/*
 * The four asynchronous client actions whose results MqttActionCallback turns into status updates.
 */
package com.pridalia.iotmqttdashboard.mqtt;

enum ActionType
{
    CONNECT,
    DISCONNECT,
    SUBSCRIBE,
    PUBLISH
}
