/*
 * Immutable Event value holding an optional integer code, a required payload and a required
 * priority, with equality and hashing over all three fields.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.datatransport.Event;
import com.google.android.datatransport.Priority;

import java.util.Objects;

public final class PrioritizedEvent<T> extends Event<T> {
  public final Integer code;
  public final T payload;
  public final Priority priority;

  public PrioritizedEvent(@Nullable Integer code, T payload, Priority priority) {
    this.code = code;
    // A null payload or priority fails at once with a NullPointerException carrying these
    // messages; a null code is allowed.
    this.payload = Objects.requireNonNull(payload, "Null payload");
    this.priority = Objects.requireNonNull(priority, "Null priority");
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any Event, not only this class, by comparing through its getters, so two
    // implementations with equal fields are equal.
    if (o instanceof Event) {
      Event<?> that = (Event<?>) o;
      return (this.code == null ? that.getCode() == null : this.code.equals(that.getCode()))
          && (this.payload.equals(that.getPayload()))
          && (this.priority.equals(that.getPriority()));
    }
    return false;
  }

  @Override
  @Nullable
  public Integer getCode() {
    return code;
  }

  @Override
  public T getPayload() {
    return payload;
  }

  @Override
  public Priority getPriority() {
    return priority;
  }

  @Override
  public int hashCode() {
    // Folds each field into the hash by multiplying by 1000003 and XOR-ing in the field's hash. A
    // null code adds 0, so after the code step the value is 1000003 times 1000003, wrapping in int
    // arithmetic.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (code == null) ? 0 : code.hashCode();
    h$ *= 1000003;
    h$ ^= payload.hashCode();
    h$ *= 1000003;
    h$ ^= priority.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "Event{"
        + "code=" + code
        + ", payload=" + payload
        + ", priority=" + priority
        + "}";
  }

}
