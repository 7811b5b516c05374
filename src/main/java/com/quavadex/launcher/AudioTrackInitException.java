/*
 * Checked exception for a failed audio track setup. It keeps the numeric error code and the
 * recoverable flag as fields, and also folds them into its message together with three config
 * values and the track format.
 */
package com.quavadex.launcher;

public final class AudioTrackInitException extends Exception {
   public final int errorCode;
   public final boolean isRecoverable;

   public AudioTrackInitException(int errorCode, int firstConfigValue, int secondConfigValue, int thirdConfigValue, TrackFormat format, boolean isRecoverable, RuntimeException cause) {
      super(buildMessage(errorCode, firstConfigValue, secondConfigValue, thirdConfigValue, format, isRecoverable), cause);
      this.errorCode = errorCode;
      this.isRecoverable = isRecoverable;
   }

   /**
    * The message is "AudioTrack init failed ", then the code, " Config(", the first value, then
    * the second and third values with their separators through LauncherUtils2.appendAllParts, then
    * the format's string form, and " (recoverable)" only when that flag is set.
    */
   private static String buildMessage(int errorCode, int firstConfigValue, int secondConfigValue, int thirdConfigValue, TrackFormat format, boolean isRecoverable) {
      StringBuilder builder = new StringBuilder("AudioTrack init failed ");
      builder.append(errorCode);
      builder.append(" Config(");
      builder.append(firstConfigValue);
      builder.append(", ");
      LauncherUtils2.appendAllParts(builder, secondConfigValue, ", ", thirdConfigValue, ") ");
      builder.append(format);
      String suffix;
      if(isRecoverable) {
         suffix = " (recoverable)";
      } else {
         suffix = "";
      }

      builder.append(suffix);
      return builder.toString();
   }
}
