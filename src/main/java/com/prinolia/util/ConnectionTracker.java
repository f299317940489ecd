/*
 * Reports whether a client is still starting or connected using two volatile suppliers, each false
 * by default. Tracked objects are held only through weak references, so one that has been garbage
 * collected reads as not running.
 */
package com.prinolia.util;

import java.lang.ref.WeakReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

public final class ConnectionTracker {
   private ConnectionTracker() {
   }

   private static final BooleanSupplier NONE = new BooleanSupplier() { public boolean getAsBoolean() { return false; } };
   private static volatile BooleanSupplier starting = NONE;
   private static volatile BooleanSupplier connection = NONE;

   public static void trackThread(Thread thread) {
      starting = weakPredicate(thread, new Predicate<Thread>() { public boolean test(Thread t) { return t.getState() != Thread.State.TERMINATED; } });
   }

   public static void setStarting(BooleanSupplier supplier) {
      starting = supplier;
   }

   public static <T> void trackConnection(T tracked, Predicate<T> stillConnected) {
      connection = weakPredicate(tracked, stillConnected);
   }

   public static boolean isRunning() {
      Bootstrap.getClients();
      // The connection supplier is consulted only when the starting supplier reports false.
      return starting.getAsBoolean() ? true : connection.getAsBoolean();
   }

   /**
    * A cleared reference returns false without calling the predicate.
    */
   private static <T> BooleanSupplier weakPredicate(final T target, final Predicate<T> predicate) {
      final WeakReference<T> ref = new WeakReference(target);
      return new BooleanSupplier() {
         public boolean getAsBoolean() {
            Bootstrap.getClients();
            T tracked = ref.get();
            return tracked == null ? false : predicate.test(tracked);
         }
      };
   }

}
