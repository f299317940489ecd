// Stand-in for the game's ClientClockManager: the client's running instance of each world clock.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.world.clock.WorldClock;

public class ClientClockManager {
    private final Map<WorldClock, ClientClockInstance> instances = new HashMap<>();

    public ClientClockInstance getInstance(Holder<WorldClock> clock) {
        return instances.computeIfAbsent(clock.value(), c -> new ClientClockInstance());
    }

    // One clock's tick count; the host sets it from the server's time.
    public static class ClientClockInstance {
        private long totalTicks;

        public long totalTicks() {
            return totalTicks;
        }

        public void setTotalTicks(long totalTicks) {
            this.totalTicks = totalTicks;
        }
    }
}
