/*
 * One-shot check whose Boolean result MaintenanceViewModel treats as under maintenance.
 */
package maintenance

import io.reactivex.Single

interface MaintenanceDataSource {
    fun observeMaintenance(): Single<Boolean>
}
