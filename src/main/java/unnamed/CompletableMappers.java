package unnamed;

import com.pelrafen.an3.model.MacroAction;
import com.pelrafen.an3.model.intellect.IntellectAction;

import io.reactivex.rxjava3.functions.Function;

/** An Intellect action is shown as the macro action it already is. */
public final class CompletableMappers implements Function<IntellectAction, MacroAction> {
    public static final CompletableMappers toMacroAction = new CompletableMappers();

    @Override
    public MacroAction apply(IntellectAction action) {
        // No copy: the same object passes on, since IntellectAction already is a MacroAction.
        return action;
    }
}
