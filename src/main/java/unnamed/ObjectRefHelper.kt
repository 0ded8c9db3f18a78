package unnamed

import kotlin.jvm.internal.Ref

object ObjectRefHelper {
  // Rethrows a failed result, otherwise hands out a fresh empty ref.
  fun newObjectRef(obj: Result<Any?>) = Ref.ObjectRef<Any?>()
    .apply {
      // Used only to rethrow a failure; the value of a success is dropped.
      obj.getOrThrow()
    }
}
