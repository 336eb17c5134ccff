/*
 * Reports the usable and total bytes of the volume that holds a path.
 */
package allen.town.podcast.core.util

import java.io.File

object StorageUtils {
    @JvmStatic
    fun getFreeSpace(path: String): Long = File(path).usableSpace

    @JvmStatic
    fun getTotalSpace(path: String): Long = File(path).totalSpace
}
