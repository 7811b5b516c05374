/*
 * Coroutine-style task that copies each listed FileItem's file into a destination directory, or
 * moves it when move is set, and gives clashing names a numbered suffix. apply builds a fresh task
 * through create and runs invokeSuspend at once. The body counts successes and failures per item.
 * It returns an ErrorResult only when the destination cannot be made, and otherwise a Success
 * summary, even when some items failed.
 */
package com.quavadex.launcher;

import kotlin.Unit;
import java.io.File;
import java.util.Iterator;
import java.util.List;

public final class FileTransferTask extends TypedNode implements BinaryFunction {
   public final File destinationDir;
   public final List items;
   public final OperationManager fileOps;
   public final boolean move;

   public FileTransferTask(File destinationDir, List items, OperationManager fileOps, boolean move, Continuation completion) {
      super(completion);
      this.destinationDir = destinationDir;
      this.items = items;
      this.fileOps = fileOps;
      this.move = move;
   }

   /**
    * Builds a new task bound to the given completion, then runs its body immediately with Unit as
    * the resume value.
    */
   public final Object apply(Object scope, Object completion) {
      return ((FileTransferTask)this.create((Continuation)completion, (CoroutineScope2)scope)).invokeSuspend(Unit.INSTANCE);
   }

   /**
    * The value argument is ignored; the new task shares this task's directory, item list, fileOps
    * and move flag.
    */
   public final Continuation create(Continuation completion, Object value) {
      OperationManager fileOps = this.fileOps;
      boolean move = this.move;
      return new FileTransferTask(this.destinationDir, this.items, fileOps, move, completion);
   }

   public final Object invokeSuspend(Object result) {
      // Rethrows a failure carried in the resume result before any file work starts.
      kotlin.ResultKt.throwOnFailure(result);
      File destination = this.destinationDir;
      // mkdirs also creates missing parents; if the directory is absent and cannot be created, no
      // item is touched.
      if(!destination.exists() && !destination.mkdirs()) {
         return new ErrorResult("Destination directory not available");
      }

      Iterator iterator = this.items.iterator();
      int failed = 0;
      int succeeded = 0;
      boolean move;

      while(true) {
         boolean hasNext = iterator.hasNext();
         // move is read on every pass so that it is set when the loop breaks, where it picks the
         // summary verb.
         move = this.move;
         if(!hasNext) {
            break;
         }

         File source = ((FileItem)iterator.next()).file;
         // A source that no longer exists skips the copy and falls through to the failure count.
         if(source.exists()) {
            String name = source.getName();
            name.getClass();
            this.fileOps.getClass();
            File target = new File(destination, name);
            if(target.exists()) {
               // Append " (n)" before the extension until the name is free
               String baseName = StringUtils.substringBeforeLast(name, '.');
               String extension;
               if(StringUtils.contains(name, '.')) {
                  // The extension keeps its leading dot; a name without a dot gets an empty
                  // extension, so the suffix goes at the end.
                  extension = ".".concat(StringUtils.substringAfterLast(name, '.', name));
               } else {
                  extension = "";
               }

               // The index starts at 1 and rises until a free name turns up; for example, if "(1)"
               // and "(2)" both exist, "(3)" is used.
               int index = 1;

               while(target.exists()) {
                  target = new File(destination, baseName + " (" + index + ")" + extension);
                  ++index;
               }
            }

            // A throwing copy leaves copied false, so the item counts as failed and the rest of
            // the batch continues.
            boolean copied = false;
            try {
               copied = OperationManager.copyRecursively(source, target);
            } catch (Exception e) {
               // counted as a failed item below
            }

            if(copied) {
               // The source is deleted only after a successful copy, so a failed copy never
               // removes the original.
               if(move) {
                  OperationManager.deleteRecursively(source);
               }
               ++succeeded;
               continue;
            }
         }

         ++failed;
      }

      String verb;
      if(move) {
         verb = "Moved";
      } else {
         verb = "Copied";
      }

      // Example: moving three items with none failed gives "Successfully Moved 3 item(s)"; copying
      // with two done and one failed gives "Copied 2 item(s), 1 failed".
      if(failed == 0) {
         return new Success("Successfully " + verb + " " + succeeded + " item(s)");
      }

      return new Success(verb + " " + succeeded + " item(s), " + failed + " failed");
   }
}
