/*
 * Lists the chapters of one Playable, with each row showing a title, start time, length, optional
 * link and a rounded cover loaded through Glide. setMedia supplies the data; until it is called,
 * the count is zero and getChapter must not be called. One row can be marked as selected:
 * setSelectedChapter rebinds every row, while updateProgress stores the playback position and
 * refreshes only the selected row. A tap forwards the row's position to the optional
 * ChapterClickListener.
 */
package allen.town.podcast.adapter

import allen.town.focus_common.util.ThemeUtils
import allen.town.podcast.R
import allen.town.podcast.core.glide.GlideOptions
import allen.town.podcast.core.util.TimeFormatter
import allen.town.podcast.model.feed.FeedImages
import allen.town.podcast.model.feed.FeedItem
import allen.town.podcast.model.playback.Playable
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.card.MaterialCardView

class ChaptersListAdapter(
    private val context: Context,
    private val callback: ChapterClickListener?
) : RecyclerView.Adapter<ChaptersListAdapter.ChapterHolder?>() {
    private var media: Playable? = null
    private var hasImages = false
    /**
     * -1 means no chapter is selected.
     */
    private var selectedIndex = -1

    /**
     * Playback position in the same units as a chapter's start. setSelectedChapter and
     * updateProgress set it, and only the selected row reads it.
     */
    private var playbackPositionMs = -1L

    class ChapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.txtvTitle)

        val startView: TextView = itemView.findViewById(R.id.txtvStart)

        val linkView: TextView = itemView.findViewById(R.id.txtvLink)

        val coverView: ImageView = itemView.findViewById(R.id.imgvCover)

        val sizeView: TextView = itemView.findViewById(R.id.tv_item_size)

        val playingAnimation: LottieAnimationView = itemView.findViewById(R.id.playing_lottie)
    }

    fun getChapter(position: Int): FeedItem {
        // The !! throws if setMedia has not been called yet.
        return media!!.chapters[position]
    }

    override fun getItemCount(): Int {
        // Returns zero when there is no media or its chapter list is null.
        return if (media == null || media!!.chapters == null) 0 else media!!.chapters.size
    }

    fun setSelectedChapter(newChapterIndex: Int) {
        selectedIndex = newChapterIndex
        // Starting the position at the chapter's start puts the newly selected row at its
        // beginning.
        playbackPositionMs = getChapter(newChapterIndex).start
        notifyDataSetChanged()
    }

    fun updateProgress(timeMs: Long) {
        playbackPositionMs = timeMs
        // The three-argument onBindViewHolder is not overridden, so this payload is not read and
        // the full bind runs for the selected row.
        notifyItemChanged(selectedIndex, "foo")
    }

    override fun onBindViewHolder(holder: ChapterHolder, position: Int) {
        val chapter = getChapter(position)
        // Guards against a null entry coming from the chapter list.
        if (chapter == null) {
            holder.titleView.setText("Error")
            return
        }
        holder.titleView.setText(chapter.title)
        val startText = TimeFormatter.formatTimestamp(chapter.start.toInt())
        holder.startView.setText(startText)
        // A chapter lasts until the next one starts, the last one until the end of the media
        val nextChapterStart = if (position + 1 < media!!.chapters.size) media!!.chapters[position + 1].start
        else media!!.duration.toLong()
        // For example, with chapters starting at 0 and 60000 and a duration of 150000, row 0 lasts
        // 60000 and row 1 lasts 90000.
        val segmentDuration = nextChapterStart - chapter.start
        val dur = TimeFormatter.formatDuration(context, segmentDuration.toInt())
        holder.sizeView.text = context.getString(R.string.chapter_duration, dur)

        if (TextUtils.isEmpty(chapter.link)) {
            holder.linkView.visibility = View.GONE
        } else {
            holder.linkView.visibility = View.VISIBLE
            holder.linkView.text = chapter.link
        }
        // The listener captures the position at bind time.
        holder.itemView.setOnClickListener { view -> onItemClick(this, position, view) }

        holder.itemView.setBackgroundColor(ThemeUtils.resolveColor(context, R.attr.colorSurface))
        // The cast requires simplechapter_item's root view to be a MaterialCardView, or it throws
        // ClassCastException.
        val cardHolder = holder.itemView as MaterialCardView
        // Each bind sets both the checked state and the animation visibility, so a recycled view
        // never keeps a previous row's selection.
        if (position == selectedIndex) {
            cardHolder.setChecked(true)
            val progress = (playbackPositionMs - chapter.start) / segmentDuration.toFloat()
            val progressFixed = Math.min(Math.max(progress, 0.005f), 0.995f)
            holder.playingAnimation.visibility = View.VISIBLE

        } else {
            cardHolder.setChecked(false)
            holder.playingAnimation.visibility = View.GONE

        }
        // The image is picked for each chapter index. The corner radius is 4 dp converted to
        // pixels, for example 11 px at density 2.75.
        Glide.with(context).load(FeedImages.forChapter(media, position))
            .apply(
                RequestOptions().diskCacheStrategy(GlideOptions.CACHE_STRATEGY)
                    .placeholder(R.drawable.ic_podcast_background_round)
                    .error(R.drawable.ic_podcast_background_round)
                    .dontAnimate()
                    .transform(
                        CenterCrop(),
                        RoundedCorners((4 * context.resources.displayMetrics.density).toInt())
                    )
            ).into(holder.coverView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.simplechapter_item, parent, false)
        return ChapterHolder(view)
    }

    fun setMedia(media: Playable) {
        this.media = media
        hasImages = false
        // The list is scanned only to set hasImages. A null chapter list leaves it false.
        if (media.chapters != null) {
            for (chapter in media.chapters) {
                if (!TextUtils.isEmpty(chapter.imageUrl)) {
                    hasImages = true
                }
            }
        }
        // Every row rebinds, while selectedIndex and the playback position keep their old values.
        notifyDataSetChanged()
    }

    interface ChapterClickListener {
        fun onChapterClick(pos: Int)
    }

    companion object {
        private fun dispatchItemClick(adapter: ChaptersListAdapter, position: Int, view: View) {
            // With no callback the tap is ignored.
            adapter.callback?.onChapterClick(position)
        }

        @JvmStatic
        fun onItemClick(adapter: ChaptersListAdapter, position: Int, view: View) = dispatchItemClick(adapter, position, view)
    }
}
