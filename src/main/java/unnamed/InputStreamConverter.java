/*
 * Result converter for PendingResultUtil that extracts the input stream from a channel's
 * GetInputStreamResult.
 */
package unnamed;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.wearable.Channel;

public final class InputStreamConverter implements PendingResultUtil.ResultConverter {
    public static final PendingResultUtil.ResultConverter CONVERTER = new InputStreamConverter();

    @Override
    public final Object convert(Result result) {
        // Any other result type fails the cast with ClassCastException.
        return ((Channel.GetInputStreamResult)result).getInputStream();
    }
}
