/*
 * Error outcome of a PIN request that holds one message; equals, hashCode and toString all depend
 * on that message alone.
 */
package com.quavadex.launcher;

public final class ErrorResult2 extends PinRequestResult {
   public final String message;

   public ErrorResult2(String message) {
      this.message = message;
   }

   public boolean equals(Object other) {
      if(this != other) {
         if(other instanceof ErrorResult2) {
            ErrorResult2 result = (ErrorResult2)other;
            // equals and hashCode both call methods on message, so it must be non-null; a null
            // message throws NullPointerException in either.
            if(!this.message.equals(result.message)) {
               return false;
            }
         } else {
            return false;
         }
      }

      return true;
   }

   public int hashCode() {
      return this.message.hashCode();
   }

   public String toString() {
      return FilterModeKt.concatThreeWithBuilder("Error(message=", this.message, ")");
   }
}
