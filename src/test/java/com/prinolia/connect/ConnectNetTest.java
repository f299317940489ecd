package com.prinolia.connect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import net.fabricmc.fabric.api.client.networking.v1.GameServerHost;
import org.junit.jupiter.api.Test;

/**
 * ConnectNet and ConnectSession come into the build with PrinoLia; until then this test is skipped.
 * Then: a panel the server sends reaches ConnectNet's receiver, is decoded on the tick and handed to
 * ConnectSession.handle, whose class init stops on its hidden strings.
 */
class ConnectNetTest {

    @Test
    void aPanelFromTheServerIsDecodedAndHandedToTheSession() throws Exception {
        Class<?> net;
        try {
            net = Class.forName("com.prinolia.connect.ConnectNet");
        } catch (ClassNotFoundException notBuilt) {
            assumeTrue(false, "ConnectNet is not in the build yet");
            return;
        }
        net.getMethod("register").invoke(null);
        String channel = (String) net.getField("CHANNEL").get(null);
        assertTrue(GameServerHost.send(channel, "{\"type\":\"panel\",\"panel\":{\"id\":\"shop\","
                + "\"root\":{\"type\":\"col\",\"children\":[{\"type\":\"text\",\"text\":\"Hi\"}]}}}"));

        Method tick = net.getMethod("tick");
        InvocationTargetException stop = assertThrows(InvocationTargetException.class, () -> tick.invoke(null));
        Throwable cause = stop.getCause();
        assertInstanceOf(ExceptionInInitializerError.class, cause);
        assertEquals("com.prinolia.connect.ConnectSession", cause.getStackTrace()[0].getClassName());
    }
}
