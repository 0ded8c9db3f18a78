/*
 * Shared identity function that returns its argument unchanged, null included.
 */
package unnamed

private object IdentityFunction: Function1<Any?, Any?>
{
    override fun invoke(p: Any?): Any?
    {
        return p
    }
}
