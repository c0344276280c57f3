/*
 * Draws an animated header scene: a background image, turbine rotors inside a holder layer,
 * drifting clouds and a biker on top. The constructor builds every layer at a fixed design size,
 * adds the layers in stacking order and starts their animations. setWindspeed and setRPM then
 * change the speed of those running animations and swap the biker frame. onMeasure shrinks and
 * centres the background and rotor layers to the view's height and places the biker near the
 * bottom.
 */
package nl.talnotec.privateapp.live.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import nl.talnotec.privateapp.R
import nl.talnotec.privateapp.core.Constants
import nl.talnotec.privateapp.core.DLog
import nl.talnotec.privateapp.core.FlexibleRotateAnimation
import nl.talnotec.privateapp.core.FlexibleTranslateAnimation
import nl.talnotec.privateapp.core.UnitUtility
import pl.droidsonroids.gif.GifImageView

class LiveHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

  var backgroundImage: AppCompatImageView = AppCompatImageView(context)
  var rotorHolder: FrameLayout = FrameLayout(context)

  /**
   * Design size of the background and rotor layers; onMeasure positions rotors against these
   * unscaled values.
   */
  var drawWidth = UnitUtility.toPx(650)
  var drawHeight = UnitUtility.toPx(214)

  var clouds: MutableList<AppCompatImageView> = mutableListOf()
  var rotors: MutableList<AppCompatImageView> = mutableListOf()

  lateinit var biker:GifImageView

  private val BASE_DURATION = 700L
  private val BASE_DURATION_ROTOR = 60000L
  private val BASE_SPEED = 1.0f

  var actionBarHeight = 0

  /**
   * actionBarHeight is resolved before addClouds, which uses it, and the biker exists before
   * restartAnimations reads the lateinit field. Children stack in the order they are added, so the
   * clouds draw above the rotors and the biker above everything.
   */
  init {
    val typedValue = TypedValue()
    if (context.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
      actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
    }

    backgroundImage.layoutParams = LayoutParams(drawWidth, drawHeight)
    backgroundImage.setImageResource(R.drawable.liveheaderbackground)

    rotorHolder.layoutParams = LayoutParams(drawWidth, drawHeight)

    DLog.v("LiveHeader", drawWidth.toString() +"x"+drawHeight)

    addView(backgroundImage)
    addView(rotorHolder)

    addTurbines()
    addClouds()
    addBiker()

    restartAnimations()
  }

  private fun addTurbines(){
    for(scaleFactor in Constants.rotorScaleFactors){
      val rotor = createTurbine(scaleFactor)
      rotors.add(rotor)
      rotorHolder.addView(rotor)
    }
  }

  /**
   * The side is 50 times the scale factor before toPx, so a factor of 2 gives toPx(100); onMeasure
   * subtracts half of that to centre the rotor on its location.
   */
  private fun createTurbine(sf:Float): AppCompatImageView {
    val rotor = AppCompatImageView(context)
    val dp = UnitUtility.toPx((50*sf).toInt())
    rotor.layoutParams = LayoutParams(dp, dp)
    rotor.setImageResource(R.drawable.rotor)
    return rotor
  }

  private fun addBiker(){
    biker = GifImageView(context)
    val params = LayoutParams(LayoutParams.MATCH_PARENT, UnitUtility.toPx(200))
    biker.setImageResource(R.drawable.bike1)
    biker.layoutParams = params
    biker.scaleType = ImageView.ScaleType.FIT_CENTER
    addView(biker)
  }

  private fun addClouds(){
    DLog.v("Cloudmax", drawHeight)

    for(i in 0..9) {
      val cloud = AppCompatImageView(context)
      val scale = Math.random().toFloat()/2 + 0.5f
      val params = LayoutParams(
        UnitUtility.toPx(50),
        UnitUtility.toPx(50)
      )
      // The random top lies between actionBarHeight and drawHeight minus toPx(40), so clouds stay
      // below the action bar area.
      params.topMargin = (Math.random()*(drawHeight - UnitUtility.toPx(40) - actionBarHeight)).roundToInt() + actionBarHeight
      cloud.layoutParams = params
      cloud.setImageResource(if(i % 2 == 0) R.drawable.cloud else R.drawable.cloud2)
      cloud.scaleX = if(i % 3 == 0) scale else -scale
      cloud.scaleY = scale
      clouds.add(cloud)
      addView(cloud)
    }
  }

  fun setWindspeed(windspeed:Float){
    setCloudsSpeed(windspeed)
    setBikerSpeed(windspeed)
  }

  fun setRPM(rpm: Float){
    setRotorsRPM(rpm)
  }

  private fun setBikerSpeed(windspeed: Float){

    // Picks a frame in steps of 5 wind: 7 gives ceil(1.4) = 2 and bike2, 20 gives 4 capped to 3
    // and bike3, and 0 to 5 give bike1.
    val i = min(3, ceil((windspeed / 5.0f)).toInt())

    biker.setImageResource(when(i) {
      2 -> R.drawable.bike2
      3 -> R.drawable.bike3
      else -> R.drawable.bike1
    })

    if(biker.animation != null) {
      val baseSpeed = 0.1f
      // Stronger wind slows the biker: 7 gives 0.1 - 0.035 = 0.065, and 18 or more reaches zero or
      // below, which is clamped to 0.01.
      val bikerSpeed = baseSpeed - (windspeed/200f)
      DLog.v("bikerSpeed", bikerSpeed)
      (biker.animation as FlexibleTranslateAnimation).setSpeed(max(0.01f, bikerSpeed))
    }
  }

  private fun setCloudsSpeed(windspeed:Float){
    DLog.v("setCloudsSpeed", windspeed)
    for(cloud in clouds){
      // Each cloud gets windspeed/200 plus up to 0.01 of random jitter, so clouds drift at
      // slightly different rates; wind 10 gives 0.05 to 0.06.
      if(cloud.animation != null){
        (cloud.animation as FlexibleTranslateAnimation).setSpeed(max(0.01f,(((windspeed/200f) + (Math.random().toFloat()/100f)))))
      }
    }
  }

  private fun setRotorsRPM(rpm:Float){
    for(rotor in rotors){
      if(rotor.animation != null){
        (rotor.animation as FlexibleRotateAnimation).setSpeed(rpm)
      }
    }
  }

  /**
   * Every view gets a fresh animation at speed 0.01, so earlier setWindspeed and setRPM values are
   * not carried over.
   */
  fun restartAnimations(){
    biker.startAnimation(
      getTranslationAnimation()
    )

    for(cloud in clouds){
      val translation = getTranslationAnimation("right")
      translation.startOffset = (-BASE_DURATION*Math.random()).roundToLong()
      cloud.startAnimation(
        translation
      )
    }

    for(rotor in rotors){
      val rotate = FlexibleRotateAnimation()
      rotate.setBaseDuration(BASE_DURATION_ROTOR)
      rotate.setBaseSpeed(BASE_SPEED)
      rotate.startOffset = (-BASE_DURATION_ROTOR*Math.random()/3).roundToLong()
      rotate.setSpeed(0.01f)
      rotor.startAnimation(
        rotate
      )
    }
  }

  private fun getTranslationAnimation(direction:String = "left"): FlexibleTranslateAnimation {
    // With "left" the x offset runs from one parent width to minus one, moving right to left; any
    // other string reverses the direction, and y stays fixed.
    val animation = FlexibleTranslateAnimation(
      Animation.RELATIVE_TO_PARENT, if(direction == "left") 1f else -1f, Animation.RELATIVE_TO_PARENT, if(direction == "left") -1f else 1f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f
    )

    animation.setBaseDuration(BASE_DURATION)
    animation.setBaseSpeed(BASE_SPEED)
    animation.setSpeed(0.01f)

    return animation
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()

    // In a LinearLayout a negative top margin pulls the header up by the action bar height, which
    // is why cloud tops were offset by the same amount.
    if (layoutParams is LinearLayout.LayoutParams) {
      (layoutParams as LinearLayout.LayoutParams).topMargin = -actionBarHeight
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
    val measuredHeight = MeasureSpec.getSize(heightMeasureSpec)

    val totalWidth = drawWidth
    val totalHeight = drawHeight * 1f

    // Design height over available height; a view half as tall as drawHeight gives 2, so the
    // layers are drawn at half size.
    val maxScale = totalHeight / measuredHeight

    // align rotors
    rotorHolder.let{
      DLog.v("LiveHeader", "child count: " + it.childCount)
      var rotorIndex = 0
      for(i in 0 until it.childCount){
        val rotor = it.getChildAt(i)
        val params = rotor.layoutParams

        if (params is LayoutParams && rotor is AppCompatImageView) {
          // Locations are fractions of the unscaled design size, which stays correct because
          // rotorHolder itself is scaled afterwards.
          params.leftMargin = (totalWidth *  Constants.rotorLocations[rotorIndex][0]).roundToInt() - UnitUtility.toPx((25f*Constants.rotorScaleFactors[i]).roundToInt())
          params.topMargin = (totalHeight * Constants.rotorLocations[rotorIndex][1]).roundToInt() - UnitUtility.toPx((25f*Constants.rotorScaleFactors[i]).roundToInt())
          rotorIndex++
        }
      }
    }

    biker.let{currentBiker ->
      currentBiker.layoutParams.let{
        (it as LayoutParams).topMargin = (1f * measuredHeight - UnitUtility.toPx(150) / maxScale).toInt()
        it.height = (UnitUtility.toPx(130) / maxScale).toInt()
      }
    }

    // Shrunk by the same factor as the biker, so the layers fit the view's height.
    for(view in arrayOf(backgroundImage, rotorHolder)){
      view.scaleX = 1 / maxScale
      view.scaleY = 1 / maxScale

      val params = view.layoutParams

      if (params is LayoutParams) {
        // Negative margins centre the full-size layer in the view, and scaling around the default
        // centre pivot keeps it centred.
        params.leftMargin = -((totalWidth - measuredWidth) / 2f).roundToInt()
        params.topMargin = -((totalHeight - measuredHeight) / 2f).roundToInt()
      }
    }
  }
}
