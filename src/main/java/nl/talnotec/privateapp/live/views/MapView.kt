/*
 * Shows a fixed-size map image with one labelled button per turbine laid over it, each button's
 * background chosen by status. The constructor creates a button for every entry in
 * Constants.turbineLocations and tags it with its index. Assigning turbinesData recolours the
 * buttons through updateStatusIcons, and a click reports the index to onTurbineClickListener.
 * onMeasure places the buttons on the unscaled map, then scales the map and button layer together
 * and centres them in the view.
 */
package nl.talnotec.privateapp.live.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import kotlin.math.min
import kotlin.math.roundToInt
import nl.talnotec.privateapp.R
import nl.talnotec.privateapp.core.Constants
import nl.talnotec.privateapp.core.DLog
import nl.talnotec.privateapp.core.TurbineStatus
import nl.talnotec.privateapp.core.UnitUtility

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr){

  val viewHolder: ViewHolder = ViewHolder(this)

  /**
   * Any assignment, null included, immediately recolours all buttons.
   */
  var turbinesData:List<HashMap<String, Long>>? = null
    set(value) {
      field = value
      updateStatusIcons()
    }

  val mapWidth = UnitUtility.toPx(798)
  val mapHeight = UnitUtility.toPx(665)
  /**
   * Reference size for scaling: when the view measures exactly this size the map is drawn at scale
   * 1.
   */
  val minMapWidth = UnitUtility.toPx(332)
  val minMapHeight = UnitUtility.toPx(400)
  var onTurbineClickListener:OnTurbineClickListener? = null

  init {
    viewHolder.background.layoutParams = FrameLayout.LayoutParams( mapWidth, mapHeight )
    viewHolder.background.setImageResource(R.drawable.map)
    addView(viewHolder.background)

    viewHolder.frameLayout.layoutParams = FrameLayout.LayoutParams( mapWidth, mapHeight )
    addView(viewHolder.frameLayout)

    val amount = Constants.turbineLocations.count()

    // Constants.turbineNames needs at least as many entries as turbineLocations. Buttons show the
    // construction background until turbinesData arrives, and the tag lets updateStatusIcons find
    // each button's index.
    for(i in 0 until amount){

      DLog.v("Numberbug", "$i -> ${Constants.turbineNames[i]}")

      val button = TextView(context)
      val params = FrameLayout.LayoutParams(
        UnitUtility.toPx(20),
        UnitUtility.toPx(20))

      button.text = Constants.turbineNames[i]
      button.setBackgroundResource(R.drawable.map_turbine_construction_background)
      button.gravity = Gravity.CENTER
      button.setTextColor(Color.WHITE)
      button.typeface = ResourcesCompat.getFont(context, R.font.opensans_bold)
      button.textSize = 9f
      button.layoutParams = params
      button.tag = i
      // The listener receives the position in turbineLocations, not the turbine number.
      button.setOnClickListener { onTurbineClickListener?.onClick(i) }
      viewHolder.frameLayout.addView(button)
    }
  }

  fun updateStatusIcons(){
    val frameLayout = viewHolder.frameLayout
    for(i in 0 until frameLayout.childCount){
      val button = frameLayout.getChildAt(i)
      if(button is TextView && button.tag is Int) {
        // The button index is translated through Constants.turbineNumbers into the turbinesData
        // list, and the status is read under key "e".
        val status = turbinesData?.get(Constants.turbineNumbers[button.tag as Int])?.get("e")
        when(status) {
          TurbineStatus.WIND_HIGH, TurbineStatus.WIND_LOW, TurbineStatus.CURTAILMENT -> {
            button.setBackgroundResource(R.drawable.map_turbine_warning_background)
          }
          TurbineStatus.OK -> {
            button.setBackgroundResource(R.drawable.map_turbine_background)
          }
          TurbineStatus.CONSTRUCTION -> {
            button.setBackgroundResource(R.drawable.map_turbine_construction_background)
          }
          else -> {
            // Any unmatched value gets the error background, including a missing entry or a null
            // list.
            button.setBackgroundResource(R.drawable.map_turbine_error_background)
          }
        }
      }
    }
  }

  class ViewHolder(view:View){
    val frameLayout = FrameLayout(view.context)
    val background = AppCompatImageView(view.context)
  }

  abstract class OnTurbineClickListener {
    abstract fun onClick(turbine:Int)
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
    val measuredHeight = MeasureSpec.getSize(heightMeasureSpec)

    // The tighter ratio wins: a view twice minMapWidth wide and 1.5 times minMapHeight tall scales
    // the map by 1.5.
    val widthScale = measuredWidth * 1f / minMapWidth
    val heightScale = measuredHeight * 1f / minMapHeight
    val maxScale = min(widthScale, heightScale)

    viewHolder.frameLayout.let{
      DLog.v("MapView", "child count: " + it.childCount)
      var turbineIndex = 0
      for(i in 0 until it.childCount){
        val button = it.getChildAt(i)
        val params = button.layoutParams

        if (params is FrameLayout.LayoutParams && button is TextView) {
          // Subtracting half the 20-unit button size makes each location the button's centre;
          // scaling frameLayout afterwards moves the buttons with the map.
          params.leftMargin = (mapWidth * Constants.turbineLocations[turbineIndex][0]).roundToInt() - UnitUtility.toPx(10)
          params.topMargin = (mapHeight * Constants.turbineLocations[turbineIndex][1]).roundToInt() - UnitUtility.toPx(10)
          turbineIndex++
        }
      }
    }

    for(view in arrayOf(viewHolder.background, viewHolder.frameLayout)){
      view.scaleX = maxScale
      view.scaleY = maxScale

      val params = view.layoutParams

      if (params is FrameLayout.LayoutParams) {
        // Negative margins centre the full-size map in the view, and the default centre pivot
        // keeps it centred after scaling.
        params.leftMargin = -((mapWidth - measuredWidth) / 2f).roundToInt()
        params.topMargin = -((mapHeight - measuredHeight) / 2f).roundToInt()
      }
    }
  }
}
