/*
 * Collects the characters of one line in line. finishLine hands the text to the queue of the
 * enclosing reader, reached through this$0, then resets the builder and the carriage-return flag.
 * It works only when the runtime object is a LineReader$a, and it returns its argument unchanged.
 */
package unnamed;

import com.google.common.annotations.GwtIncompatible;
import com.google.common.io.LineReader$a;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.io.IOException;

@GwtIncompatible
public abstract class LineBuffer
{
  public StringBuilder line = new StringBuilder();
  public boolean sawCarriageReturn;

  @CanIgnoreReturnValue
  public final boolean finishLine(boolean result)
    throws IOException
  {
    String text = this.line.toString();
    // hand the finished line to the enclosing reader's queue
    ((LineReader$a)this).this$0.e.add(text);
    // A fresh builder and a cleared flag keep the finished line's text and carriage-return state
    // out of the next line.
    this.line = new StringBuilder();
    this.sawCarriageReturn = false;
    return result;
  }
}
