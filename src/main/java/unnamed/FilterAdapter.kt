/*
 * Displays a list of filter items in a RecyclerView. Each row's icon shows one shared image with
 * rounded corners, along with the item's description and a selected highlight. A click on any icon
 * clears every item's selection, selects the tapped one, redraws all rows, and posts an
 * EventMessage with a FilterTimeRange carrying that item's filter id on the default EventBus. A
 * boolean resource picks the highlight style: a separate background view is shown or hidden, or
 * else the icon's background resource is swapped. Subclasses can override the row layout and both
 * background resources.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.selronex.daolib.operating.timeRange.FilterTimeRange;

import org.greenrobot.eventbus.EventBus;

open class FilterAdapter(private val mylist: MutableList<FilterItem>?, private var imageUrl: String?) :
    RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {

    private val requestOptions: RequestOptions

    class FilterViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        val icon: ImageView? = itemView?.findViewById(IdRes.img_filter_icon)
        val background: View? = itemView?.findViewById(IdRes.view_bg)
        val description: TextView? = itemView?.findViewById(IdRes.tv_filter_desc)
        val container: ConstraintLayout? = itemView?.findViewById(IdRes.container_item)
    }

    init {
        // Built once and reused for every bind; the corner radius is 20 pixels.
        requestOptions = RequestOptions.bitmapTransform(RoundedCorners(20))
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        // Only the empty string skips the load, so the same image is requested for each bound row.
        if (imageUrl != "") {
            Glide.with(holder.icon!!.context).load(imageUrl).apply(requestOptions).into(holder.icon!!)
        }

        if (mylist != null) {
            holder.description?.text = mylist[position].getDescription()

            if (mylist[position].isSelected()) {
                if (holder.icon?.context?.resources?.getBoolean(
                        ResourceIds.isGenieOpen)!!) {
                    holder.background?.visibility = View.VISIBLE
                }else{
                    holder.icon?.setBackgroundResource(this.getSelectedBackgroundRes())
                }
            } else {
                if (holder.icon?.context?.resources?.getBoolean(
                        ResourceIds.isGenieOpen)!!) {
                    holder.background?.visibility = View.GONE
                }else{
                    holder.icon?.setBackgroundResource(this.getDefaultBackgroundRes())
                }
            }
        }
        // The listener keeps the position from this bind; notifyDataSetChanged below rebinds every
        // row, so each listener is replaced with a current position.
        holder.icon?.setOnClickListener {
            deselectAllItems()
            mylist?.get(position)?.setSelected(true)
            notifyDataSetChanged()

            val filterTimeRange = FilterTimeRange(0, 0, mylist?.get(position)?.getFilterId())
            EventBus.getDefault().post(EventMessage(13, filterTimeRange))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(getItemLayoutRes(), parent, false)
        return FilterViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mylist?.size ?: 0
    }

    open fun getItemLayoutRes(): Int {
        return LayoutRes.filter_item
    }

    private fun deselectAllItems(){
        mylist?.forEach {
            it.setSelected(false)
        }
    }

    open fun getSelectedBackgroundRes(): Int {
        return DrawableIds.video_item_bg
    }

    open fun getDefaultBackgroundRes(): Int {
        // A resource id of 0 makes setBackgroundResource remove the icon's background.
        return 0
    }

    fun setImageUrl(url: String?){
        this.imageUrl = url
    }
}
