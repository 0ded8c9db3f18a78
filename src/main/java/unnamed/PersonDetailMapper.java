/*
 * Unwraps the person from a details answer, for use as an Rx map step; the stateless INSTANCE can
 * be reused by every caller.
 */
package unnamed;

import com.pelrafen.an3.model.intellect.PersonDetail;
import com.pelrafen.an3.model.intellect.PersonDetails;

import io.reactivex.rxjava3.functions.Function;

/** The person a details answer wraps. */
public final class PersonDetailMapper implements Function<PersonDetails, PersonDetail> {
    public static final PersonDetailMapper INSTANCE = new PersonDetailMapper();

    @Override
    public PersonDetail apply(PersonDetails details) {
        return details.person;
    }
}
