/*
 * An RxJava Function transforms a stream value in one of two ways, selected by lambdaId. Id 0
 * turns Records into a TimeIntervalList for the owner TimeInterval, keeping the records'
 * completeness flag. Any other id maps a list of Alert through the owner AlertsPresenter.
 */
package unnamed

import com.pelrafen.an3.model.archive.TimeInterval
import com.pelrafen.an3.model.archive.TimeIntervalList
import com.pelrafen.an3.model.axxonnext.alerts.Alert
import com.pelrafen.an3.model.intellect.Records
import com.pelrafen.an3.screens.alerts.AlertsPresenter
import io.reactivex.rxjava3.functions.Function

public class ResultMapper : Function<Any, Any> {
    @JvmField
    public val lambdaId: Int

    @JvmField
    public val owner: Any

    public constructor(owner: Any, lambdaId: Int) : super() {
        this.lambdaId = lambdaId
        this.owner = owner
    }

    override fun apply(value: Any): Any {
        when(this.lambdaId) {
            0 -> {
                val records = value as Records
                return TimeIntervalList.create(this.owner as TimeInterval, records.intervalsAsTimeIntervals(), records.isComplete)
            }
            else -> {
                val presenter = this.owner as AlertsPresenter
                @Suppress("UNCHECKED_CAST")
                val events = value as List<Alert>
                // The output keeps the input order and size, so an empty list maps to an empty
                // list.
                return events.map { presenter.toAlarmEvent(it) }
            }
        }
    }
}
