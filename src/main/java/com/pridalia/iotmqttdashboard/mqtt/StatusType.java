/*
 * Success and error outcomes for the connect, disconnect, publish and subscribe actions.
 */
package com.pridalia.iotmqttdashboard.mqtt;

public enum StatusType
{
    ConnectOk,
    DisconnectOk,
    PublishOk,
    SubscribeOk,
    ConnectError,
    DisconnectError,
    PublishError,
    SubscribeError
}
