package com.prinolia.connect;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import net.fabricmc.fabric.api.client.networking.v1.GameServerHost;
import org.junit.jupiter.api.Test;

/**
 * A panel the server sends reaches ConnectNet's receiver, is decoded on the tick and handed to
 * ConnectSession.handle, whose class init stops on its hidden strings.
 */
class ConnectNetTest {

    @Test
    void aPanelFromTheServerIsDecodedAndHandedToTheSession() {
        ConnectNet.register();
        assertTrue(GameServerHost.send(ConnectNet.CHANNEL, "{\"type\":\"panel\",\"panel\":{\"id\":\"shop\","
                + "\"root\":{\"type\":\"col\",\"children\":[{\"type\":\"text\",\"text\":\"Hi\"}]}}}"));

        // The first touch of ConnectSession fails in its class init; once another test has touched it,
        // the class is just unusable.
        LinkageError stop = assertThrows(LinkageError.class, ConnectNet::tick);
        assertTrue(stop instanceof ExceptionInInitializerError
                ? Arrays.stream(stop.getCause().getStackTrace())
                        .anyMatch(e -> e.getClassName().equals(ConnectSession.class.getName()) && e.getMethodName().equals("<clinit>"))
                : stop.getMessage().contains(ConnectSession.class.getName()));
    }
}
