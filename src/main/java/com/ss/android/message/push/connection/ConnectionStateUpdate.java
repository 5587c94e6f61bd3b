/*
 * Immutable record of one connection state transition, pairing the state before it with the state
 * after it.
 */
package com.ss.android.message.push.connection;

public class ConnectionStateUpdate {
   private final ConnectionState previousState;
   private final ConnectionState currentState;

   /**
    * Rejects an update whose previous and current states are the same reference, so every instance
    * describes an actual change.
    */
   public ConnectionStateUpdate(ConnectionState previousState, ConnectionState currentState)
           throws IllegalArgumentException {
      if (previousState == currentState) {
         throw new IllegalArgumentException("Attempted to create an connection state update "
                 + "where both previous and current state are: " + currentState);
      } else {
         this.previousState = previousState;
         this.currentState = currentState;
      }
   }

   public ConnectionState getPreviousState() {
      return this.previousState;
   }

   public ConnectionState getCurrentState() {
      return this.currentState;
   }

   @Override
   public int hashCode() {
      // Adds the two states' hashes, so a swapped pair gets the same hash yet stays unequal under
      // equals.
      return this.previousState.hashCode() + this.currentState.hashCode();
   }

   @Override
   public boolean equals(Object obj) {
      boolean isEqual = false;
      if (obj != null && obj instanceof ConnectionStateUpdate) {
         ConnectionStateUpdate other = (ConnectionStateUpdate) obj;
         // Both states must match by reference, and previous and current are not interchangeable.
         isEqual = (this.currentState == other.currentState) && (this.previousState
                         == other.previousState);
      }

      return isEqual;
   }
}
