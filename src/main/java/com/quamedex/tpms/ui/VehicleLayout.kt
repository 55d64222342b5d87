/*
 * Shows a vehicle picture with one data view per tire, and rebuilds the whole arrangement whenever
 * the view's size or the stored vehicle type changes. init adds two side barriers and starts a
 * lifecycle coroutine. Once a size is known, the coroutine applies a ConstraintSet to the picture,
 * removes the previous build's views and inflates the tire layout for the type through a
 * LayoutInflaterHook, whose listener turns each tagged tire ImageView into a TireBinding plus a
 * listener-built data view. The DataStateListener decides how data views look and where they sit,
 * and while the owner is STARTED, collectData forwards tire readings and unit changes to it.
 * Vehicle-type and tire-location tags on the views drive both removal and lookup.
 */
package com.quamedex.tpms.ui

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.collection.set
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.iterator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import cn.mellator.app.basic.extension.dpToPx
import cn.mellator.app.basic.extension.setEndMargin
import cn.mellator.app.basic.extension.setStartMargin
import cn.mellator.app.basic.extension.toHexString
import cn.mellator.app.basic.util.IntSize
import cn.mellator.libs.tpms.api.Position.Side
import cn.mellator.libs.tpms.api.TpmsData
import cn.mellator.libs.tpms.api.VehicleType
import cn.mellator.libs.tpms.api.WheelPosition
import cn.mellator.libs.tpms.api.WheelPosition.AxlePosition
import cn.mellator.libs.tpms.api.WheelPosition.FourWheelPosition
import cn.mellator.libs.tpms.api.WheelPosition.InsideOutsidePosition
import cn.mellator.libs.tpms.api.WheelPosition.SixWheelPosition
import cn.mellator.libs.tpms.api.allValues
import cn.mellator.libs.tpms.api.MotorcycleTireLocValues
import cn.mellator.libs.tpms.api.OrvTireLocValues
import cn.mellator.libs.tpms.api.tireLocationValues

import app.ui.binding.CarWheelLayoutBinding
import app.ui.binding.FloatingOrvWheelLayoutBinding
import app.ui.binding.FloatingVanWheelLayoutBinding
import app.ui.binding.MotorcycleWheelLayoutBinding
import app.ui.binding.VehicleWheelLayoutBinding
import app.ui.binding.VehicleWheelMotorcycleBinding
import app.ui.binding.VehicleWheelOrvBinding
import app.ui.binding.VehicleWheelVanBinding

import com.quamedex.bases.utils.LogUtils
import com.quamedex.tpms.R
import com.quamedex.tpms.data.DataRepo
import com.quamedex.tpms.data.TpmsSettings
import com.quamedex.tpms.utils.IterableSparseArray

import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch

/**
 * 根据车辆类型显示不同的车轮相关数据
 */
class VehicleLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    /**
     * Wraps the view a listener creates for one tire; VehicleLayout overwrites its id, tags it and
     * adds it as its own child, so the view must not already have a parent.
     */
    interface DataLayout {
        val view: View
    }

    /**
     * Callbacks that let the host decide how each tire's data view is built, placed and refreshed;
     * the defaults mean front view, not compact, with indicators. isFrontSide picks both the
     * layout set in inflateTireLayout and the horizontal bias in buildTireConstraints, isCompact
     * only changes the placement of InsideOutsidePosition wheels, and hasIndicators decides
     * whether the indicator helper receives the tire views.
     */
    interface DataStateListener<V : DataLayout> {
        /**
         * 通过传入的 tireLoc 创建一个显示数据的View
         */
        fun createDataLayout(
            context: Context,
            parent: ViewGroup,
            vehicleType: VehicleType,
            tireLoc: WheelPosition
        ): V

        /**
         * 是否紧凑模式
         */
        val isCompact: Boolean
            get() = false

        /**
         * 车辆图片是否是前视图
         */
        val isFrontSide: Boolean
            get() = true

        /**
         * 是否需要显示"胎压"散点
         */
        val hasIndicators: Boolean
            get() = true

        /**
         * 根据传入的 TpmsData 设置状态
         *
         * @param dataLayout
         * @param data
         */
        fun onDataBound(tireImg: ImageView, dataLayout: V, tireLoc: WheelPosition, data: TpmsData)

        fun resetDataLayout(dataLayout: V)

        /**
         * 单位改变
         */
        fun onValueChanged(dataLayout: V, unit: Int)

        /**
         * 温度单位改变
         */
        fun onStatusChanged(dataLayout: V, unit: Int)

        /**
         * Called once per build, after the tire layout is inflated and the data views are added,
         * with one binding for each distinct tire_loc value that matched a position.
         */
        fun onTireViewsReady(tireViews: List<TireBinding<V>>)
    }

    /**
     * Links a tire position to its ImageView in the inflated layout and to the data view created
     * for it; rootView defaults to that data view.
     */
    class TireBinding<V : DataLayout>(
        val tireLoc: WheelPosition,
        val ivTire: ImageView,
        val dataLayout: V,
        val rootView: View = dataLayout.view
    )

    /**
     * The picture with id car_img, assigned in onViewAdded; init reads it right after applying the
     * ConstraintSet, so a car_img child must already be attached by then or the lateinit access
     * throws.
     */
    private lateinit var vehicleImg: ImageView
    /**
     * Latest measured size, null until the first onSizeChanged; init waits for a non-null value so
     * width and height are real when it chooses landscape or portrait sizing, and each new
     * distinct size reruns the build.
     */
    private val sizeFlow = MutableStateFlow<IntSize?>(null)

    /**
     * Indicator overlay created with this view, padded by a raw 50 px in the editor preview and by
     * 50 dp at runtime; it gets no vehicle-type tag here, so the removal loop in init does not
     * touch it.
     */
    private val indicators = IndicatorHelper(context, null).apply {
        val pxValue = if (this@VehicleLayout.isInEditMode) 50 else dpToPx(50)
        setPadding(pxValue, pxValue, pxValue, pxValue)
        addView(this)
    }

    /**
     * Horizontal space between a data view and its side barrier, applied only when the picture is
     * not a front view.
     */
    private val dataLayoutGap = resources.getDimensionPixelSize(R.dimen.dataLayoutGap)
    /**
     * Side.Left gives a LEFT barrier along the outer edge of the left tires and the front tire;
     * any other side gives a RIGHT barrier over the right tires and the rear tire. Data views are
     * constrained against these two ids, and neither barrier carries a vehicle-type tag, so both
     * survive rebuilds.
     */
    private fun addBarrier(leftSide: Side) {
        val barrier = Barrier(context)
        if (leftSide is Side.Left) {
            barrier.setId(R.id.vehicle_tire_left_side_barrier)
            barrier.setType(Barrier.LEFT)
            barrier.setReferencedIds(
                intArrayOf(
                    R.id.left_front_tire_img, R.id.left_rear_outside_tire_img,
                    R.id.left_rear_inside_tire_img, R.id.front_tire_img
                )
            )
        } else {
            barrier.setId(R.id.vehicle_tire_right_side_barrier)
            barrier.setType(Barrier.RIGHT)
            barrier.setReferencedIds(
                intArrayOf(
                    R.id.right_front_tire_img, R.id.right_rear_outside_tire_img,
                    R.id.right_rear_inside_tire_img, R.id.rear_tire_img
                )
            )
        }
        addView(barrier)
    }

    /**
     * Builds wrap-content params that center a data view vertically on its tire image and fit it
     * between the parent edge and that side's barrier, with constrainedWidth keeping the width
     * inside those bounds; some positions then get adjustments. Example: a left tire in a
     * non-front view gets bias 1, a 10 dp start margin and a dataLayoutGap end margin, so it sits
     * against the barrier; a front view uses bias 0.5 and no gap, which centers it in the free
     * space.
     */
    private fun <V : DataLayout> buildTireConstraints(
        state: DataStateListener<V>,
        vehicleType: VehicleType,
        tireLoc: WheelPosition,
        tireView: View
    ): ConstraintLayout.LayoutParams {
        val lp: ConstraintLayout.LayoutParams
        val bias2: Float
        val gap: Int
        val margin = dpToPx(10)
        if (state.isFrontSide) {
            bias2 = .5f
            gap = 0
        } else {
            gap = dataLayoutGap
            val isLeftSide = tireLoc.lrSide == Side.Left
            bias2 = if (isLeftSide) 1f else 0f
        }
        lp = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.topToTop = tireView.id
        lp.bottomToBottom = tireView.id
        lp.constrainedWidth = true
        lp.horizontalBias = bias2
        // A side other than Left or Right leaves the view with no horizontal constraints.
        val lrSide = tireLoc.lrSide
        if (lrSide == Side.Left) {
            lp.endToStart = R.id.vehicle_tire_left_side_barrier
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            lp.setStartMargin(margin)
            lp.setEndMargin(gap)
        } else if (lrSide == Side.Right) {
            lp.startToEnd = R.id.vehicle_tire_right_side_barrier
            lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            lp.setStartMargin(gap)
            lp.setEndMargin(margin)
        }

        //约束各个位置
        when (tireLoc) {
            // These positions, like the other empty branches below, keep the default centering on
            // the tire.
            FourWheelPosition.LeftFront, FourWheelPosition.LeftRear, SixWheelPosition.LeftFront -> {
                // 四轮左上 / 四轮左下 / 六轮左上
            }

            // -1 is UNSET: with bottomToBottom cleared and both top and bottom anchored to the
            // tire's top edge, the data view is centered on that edge, above the middle tire's
            // center.
            SixWheelPosition.RightMiddle,
            SixWheelPosition.LeftMiddle -> {
                // 六轮中间
                lp.bottomToBottom = -1
                lp.topToTop = tireView.id
                lp.bottomToTop = tireView.id
            }

            // Both vertical anchors move to the tire's bottom edge, so the data view is centered
            // on that edge instead.
            SixWheelPosition.LeftRear,
            SixWheelPosition.RightRear -> {
                // 六轮后面
                lp.topToTop = -1
                lp.bottomToBottom = -1
                lp.topToBottom = tireView.id
                lp.bottomToBottom = tireView.id
            }

            AxlePosition.Front -> {
                // 前轮
            }

            // In compact mode, the left front, rear inside and rear outside data views form a
            // packed vertical chain (style 2 is CHAIN_PACKED) from parent top to parent bottom,
            // with 10 dp margins around the middle view. The neighbours are named by computed ids,
            // so a constraint can point at a view that is added later in the same inflation.
            InsideOutsidePosition.LeftFront -> if (state.isCompact) {
                lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                lp.bottomToTop = getDataViewId(InsideOutsidePosition.LeftRearInside)
                lp.verticalChainStyle = 2
            }

            InsideOutsidePosition.LeftRearInside -> if (state.isCompact) {
                lp.topToTop = -1
                lp.topToBottom = getDataViewId(InsideOutsidePosition.LeftFront)
                lp.bottomToTop = getDataViewId(InsideOutsidePosition.LeftRearOutside)
                lp.topMargin = margin
                lp.bottomMargin = margin
            } else {
                lp.topToTop = -1
                lp.topToBottom = getDataViewId(InsideOutsidePosition.LeftFront)
                lp.bottomToTop = getDataViewId(InsideOutsidePosition.RightRearOutside)
            }

            InsideOutsidePosition.LeftRearOutside -> if (state.isCompact) {
                lp.topToTop = -1
                lp.topToBottom = getDataViewId(InsideOutsidePosition.LeftRearInside)
                lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }

            // The right-side compact chain follows the same pattern: right front, then rear
            // inside, then rear outside.
            InsideOutsidePosition.RightFront -> if (state.isCompact) {
                lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                lp.bottomToTop = getDataViewId(InsideOutsidePosition.RightRearInside)
                lp.verticalChainStyle = 2
            }

            InsideOutsidePosition.RightRearInside -> if (state.isCompact) {
                lp.topToTop = -1
                lp.topToBottom = getDataViewId(InsideOutsidePosition.RightFront)
                lp.bottomToTop = getDataViewId(InsideOutsidePosition.RightRearOutside)
                lp.topMargin = margin
                lp.bottomMargin = margin
            } else {
                lp.topToTop = -1
                lp.topToBottom = getDataViewId(InsideOutsidePosition.LeftFront)
                lp.bottomToTop = getDataViewId(InsideOutsidePosition.RightRearOutside)
            }

            InsideOutsidePosition.RightRearOutside -> if (state.isCompact) {
                lp.topToTop = -1
                lp.topToBottom = getDataViewId(InsideOutsidePosition.RightRearInside)
                lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }

            FourWheelPosition.RightFront,
            FourWheelPosition.RightRear,
            SixWheelPosition.RightFront -> {
            }

            AxlePosition.Rear -> {
            }
        }
        return lp
    }

    /**
     * Offsets a base resource id by the wheel index; for example, wheelIndex 3 gives
     * R.id.dataFrontLeftLayout + 3. init uses the same formula to assign ids and
     * buildTireConstraints uses it to name chain neighbours, so the two must stay in step.
     */
    private fun getDataViewId(wheel: WheelPosition): Int {
        return R.id.dataFrontLeftLayout + wheel.wheelIndex
    }

    /**
     * Pushes live data into the current bindings. The three collectors run concurrently, and
     * coroutineScope returns only after all of them finish or it is cancelled, for instance by
     * repeatOnLifecycle when the owner leaves STARTED.
     */
    private suspend fun <V : DataLayout> collectData(
        tireViews: IterableSparseArray<TireBinding<V>>,
        state: DataStateListener<V>
    ) {
        coroutineScope {
            launch {
                // A reading is matched to a binding by its locTireValue, which must equal the
                // tire_loc key used in init; readings for positions without a binding are dropped.
                // The reading is stored on the tire image under R.id.tpms_data before the listener
                // is called.
                DataRepo.observeTireData().collectLatest { tpmsData ->
                    (tireViews.get(tpmsData.locTireValue))?.run {
                        ivTire.setTag(R.id.tpms_data, tpmsData)
                        state.onDataBound(ivTire, dataLayout, tireLoc, tpmsData)
                    }
                }
            }

            // A pressure or temperature unit change is applied to every data view of the current
            // build.
            launch {
                TpmsSettings.pressureUnit.flow.collectLatest { unit: Int ->
                    tireViews.forEach { state.onValueChanged(it.dataLayout, unit) }
                }
            }
            launch {
                TpmsSettings.temperatureUnit.flow.collectLatest { unit: Int ->
                    tireViews.forEach { state.onStatusChanged(it.dataLayout, unit) }
                }
            }
        }
    }

    /**
     * 供Activity统一初始化管理车辆相关的扩展数据的显示
     *
     * @param activityInflater
     * @param dataStateListener
     */
    fun <V : DataLayout> init(
        lifecycleOwner: LifecycleOwner,
        activityInflater: LayoutInflater,
        dataStateListener: DataStateListener<V>
    ): Job {
        addBarrier(Side.Left)
        addBarrier(Side.Right)
        // The returned Job lives in the owner's lifecycleScope; cancelling it stops both rebuilds
        // and data collection.
        return lifecycleOwner.lifecycleScope.launch {
            // Nothing runs until the first size arrives. A new size restarts the vehicle-type
            // subscription, and collectLatest cancels an unfinished build, including its data
            // collection, whenever a new value arrives.
            sizeFlow.filterNotNull().flatMapLatest {
                DataRepo.getVehicleTypeState()
            }.collectLatest { vehicleType: VehicleType ->
                val ratio =
                    if (vehicleType == VehicleType.Motorcycle2Wheeler) "666:638" else "291:636"
                // From Android S on, the layout is inflated with an application-context inflater,
                // otherwise with the inflater passed in; the hook and the factory restore below
                // act on whichever one is chosen.
                val isVersionAfterS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                val inflater = if (isVersionAfterS)
                    LayoutInflater.from(context.applicationContext)
                else
                    activityInflater

                // Cloning the current children into a ConstraintSet and applying it back sizes the
                // picture from its aspect ratio, with both dimensions MATCH_CONSTRAINT;
                // setForceId(false) keeps clone from rejecting children that have no id.
                val cs = ConstraintSet()
                cs.setForceId(false)
                cs.clone(this@VehicleLayout)
                cs.setDimensionRatio(R.id.car_img, ratio)
                cs.constrainWidth(R.id.car_img, ConstraintSet.MATCH_CONSTRAINT)
                cs.constrainHeight(R.id.car_img, ConstraintSet.MATCH_CONSTRAINT)
                // Landscape sizing takes 70% of this view's height. Portrait sizing takes 40% of
                // its width for the motorcycle and 25% otherwise; for example, a 1080 px wide view
                // gives a 270 px wide car picture whose height follows from the ratio.
                if (width > height) {
                    cs.constrainPercentHeight(R.id.car_img, .7f)
                } else {
                    val ironRatio =
                        if (vehicleType == VehicleType.Motorcycle2Wheeler) 0.4f else 0.25f
                    cs.constrainPercentWidth(R.id.car_img, ironRatio)
                }
                cs.applyTo(this@VehicleLayout)
                vehicleImg.visibility = VISIBLE
                // An unknown vehicle yields null positions and inflateTireLayout inflates nothing
                // for it, so the picture keeps its previous background.
                val locationsValues = when (vehicleType) {
                    VehicleType.Car4Wheeler -> {
                        vehicleImg.setBackgroundResource(R.drawable.vehicle_car4)
                        FourWheelPosition.allValues
                    }

                    VehicleType.Motorcycle2Wheeler -> {
                        vehicleImg.setBackgroundResource(R.drawable.vehicle_motorcycle_2)
                        AxlePosition.MotorcycleTireLocValues
                    }

                    VehicleType.ORV6Wheeler -> {
                        vehicleImg.setBackgroundResource(R.drawable.vehicle_orv6)
                        InsideOutsidePosition.OrvTireLocValues
                    }

                    VehicleType.Van6Wheeler -> {
                        vehicleImg.setBackgroundResource(R.drawable.vehicle_van6)

                        SixWheelPosition.tireLocationValues
                    }

                    is VehicleType.UnknownVehicle -> null
                }
                // The inflater's current factories are saved here, before the hook is installed,
                // and are put back after inflateTireLayout.
                val factory = inflater.factory
                val factory2 = inflater.factory2
                LogUtils.debug(
                    TAG,
                    "inflater.factory=" + factory + " factory2=" + factory2
                )

                // Bindings keyed by tire_loc value. The listener fills this during
                // inflateTireLayout; afterwards it feeds onTireViewsReady and routes readings in
                // collectData.
                val tireViews = IterableSparseArray<TireBinding<V>>()
                LayoutInflaterHook.install(
                    "vehicleChange", inflater,

                    object : LayoutInflaterHook.ViewInflatedListener {
                        override fun onViewInflated(
                            view: View?,
                            name: String,
                            context: Context,
                            attrs: AttributeSet
                        ): View? {
                            // A data view is created only for an ImageView other than car_img that
                            // declares a tire_loc matching a position of the current type; that
                            // view gets a computed id and tags and is added next to its tire.
                            // Every inflated view is returned unchanged and tagged with the
                            // vehicle type, so the next rebuild removes it.
                            if (view != null) {
                                if (view is ImageView) {
                                    val tireImg = view as ImageView?
                                    val tireId = tireImg!!.id
                                    if (tireId != R.id.car_img) {
                                        val typedArray = context.obtainStyledAttributes(
                                            attrs, intArrayOf(R.attr.tire_loc)
                                        )
                                        // -1 means the tire_loc attribute is absent, so the image
                                        // gets no data view.
                                        val tireLoc = typedArray.getInt(0, -1)
                                        if (tireLoc != -1) {
                                            // Positions are matched by wheelIndex, so the
                                            // attribute value must equal the wheelIndex of a
                                            // position in locationsValues.
                                            val loc = locationsValues?.find { it.wheelIndex == tireLoc }
                                            if (loc != null) {
                                                LogUtils.debug(
                                                    TAG,
                                                    "tireLoc:$tireLoc $loc"
                                                )
                                                view.setTag(
                                                    R.id.vehicle_tire_loc,
                                                    loc
                                                )
                                                val lp1 = buildTireConstraints(
                                                    dataStateListener,
                                                    vehicleType,
                                                    loc,
                                                    view
                                                )
                                                val tireView =
                                                    dataStateListener.createDataLayout(
                                                        context,
                                                        this@VehicleLayout,
                                                        vehicleType,
                                                        loc
                                                    )
                                                // A second image with the same tire_loc replaces the
                                                // earlier binding in the sparse array.
                                                tireViews[tireLoc] =
                                                    TireBinding(loc, tireImg, tireView)

                                                // 提早判断，后面会执行id的变更
                                                val dataId = getDataViewId(loc)
                                                // The id is checked before it is overwritten so that
                                                // a data view which already had an id gets reported;
                                                // the id is replaced either way.
                                                if (tireView.view.id != View.NO_ID) {
                                                    val msg = "ViewID 将会被覆盖为 " +
                                                            dataId.toHexString() +
                                                            "，需要确认 " + tireView

                                                    LogUtils.error(
                                                        TAG,
                                                        msg
                                                    )
                                                }
                                                tireView.view.id = dataId
                                                tagLayout(tireView, vehicleType, loc)
                                                // The data view becomes a direct child of this
                                                // layout, using the params built against its tire
                                                // image and the side barriers.
                                                addView(tireView.view, lp1)
                                            } else {
                                                LogUtils.error(TAG, "Can not found tireLoc:$tireLoc for $tireImg")
                                            }
                                        }
                                        typedArray.recycle()
                                    }
                                }
                                view.setTag(
                                    R.id.vehicle_type_layout,
                                    vehicleType
                                )
                            }
                            return view
                        }

                        // Neither onCreateView overload supplies a view; the listener acts only in
                        // onViewInflated.
                        override fun onCreateView(
                            parent: View?,
                            name: String,
                            context: Context,
                            attrs: AttributeSet
                        ): View? {
                            return null
                        }

                        override fun onCreateView(
                            name: String,
                            context: Context,
                            attrs: AttributeSet
                        ): View? {
                            return null
                        }
                    })

                // Remove 旧的布局
                val iterator = iterator()
                // Removes every child tagged with a vehicle type, which covers the previous
                // build's inflated views and data views. This must run before inflation, because
                // the new views receive the same tag.
                while (iterator.hasNext()) {
                    val typedTag = iterator.next().getTag(R.id.vehicle_type_layout)
                    if (typedTag is VehicleType) {
                        iterator.remove()
                    }
                }
                // The listener is expected to fill tireViews and add the data views during this
                // call, before the factories are restored.
                inflateTireLayout(vehicleType, inflater, dataStateListener)
                LayoutInflaterHook.restoreFactory(
                    inflater,
                    factory
                )
                LayoutInflaterHook.restoreFactory2(
                    inflater,
                    factory2
                )
                // The listener and the indicator helper receive a list snapshot; the sparse array
                // itself stays in use for data routing.
                val values = tireViews.toList()
                dataStateListener.onTireViewsReady(values)

                // Referenced ids are cleared before the new tire views are handed over, and null
                // is passed when the listener wants no indicators.
                indicators.setReferencedIds(intArrayOf())
                indicators.setVehicleTireViews(
                    if (dataStateListener.hasIndicators)
                        IndicatorHelper.VehicleTireViews(vehicleType, values) else null
                )

                // Runs collectData each time the owner reaches STARTED and cancels it when the
                // owner drops below that state. This call suspends for the rest of the build, so a
                // build only ends when collectLatest cancels it for a new type or size.
                lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    collectData(tireViews, dataStateListener)
                }
            }
        }
    }

    /**
     * 按车型加载车轮布局
     */
    @Suppress("SameParameterValue")
    private fun <V : DataLayout> inflateTireLayout(
        vehicleType: VehicleType,
        inflater: LayoutInflater,
        dataStateListener: DataStateListener<V>
    ) {
        // Front-view listeners get the Car, Motorcycle or Floating layouts, and other listeners
        // the VehicleWheel layouts. Each one is inflated with this view as parent; an unknown type
        // inflates nothing.
        val isFrontSide = dataStateListener.isFrontSide
        if (isFrontSide) {
            when (vehicleType) {
                VehicleType.Car4Wheeler -> {
                    CarWheelLayoutBinding.inflate(inflater, this)
                }

                VehicleType.Motorcycle2Wheeler -> {
                    MotorcycleWheelLayoutBinding.inflate(inflater, this)
                }

                VehicleType.ORV6Wheeler -> {
                    FloatingOrvWheelLayoutBinding.inflate(inflater, this)
                }

                VehicleType.Van6Wheeler -> {
                    FloatingVanWheelLayoutBinding.inflate(inflater, this)
                }

                is VehicleType.UnknownVehicle -> {}
            }
        } else {
            if (vehicleType == VehicleType.Car4Wheeler) {
                VehicleWheelLayoutBinding.inflate(inflater, this)
            } else if (vehicleType == VehicleType.Motorcycle2Wheeler) {
                VehicleWheelMotorcycleBinding.inflate(inflater, this)
            } else if (vehicleType == VehicleType.ORV6Wheeler) {
                VehicleWheelOrvBinding.inflate(inflater, this)
            } else if (vehicleType == VehicleType.Van6Wheeler) {
                VehicleWheelVanBinding.inflate(inflater, this)
            }
        }
    }

    private fun tagTireLoc(layout: DataLayout, tireLoc: WheelPosition) {
        val view = layout.view
        view.setTag(R.id.vehicle_tire_loc, tireLoc)
    }

    private fun tagLayoutType(
        layout: DataLayout,
        vehicleType: VehicleType
    ) {
        val view = layout.view
        view.setTag(R.id.vehicle_type_layout, vehicleType)
    }

    /**
     * The tire-location tag marks which position a data view belongs to, and the vehicle-type tag
     * makes the view removable on the next rebuild.
     */
    private fun tagLayout(
        layout: DataLayout,
        vehicleType: VehicleType,
        tireLoc: WheelPosition
    ) {
        tagTireLoc(layout, tireLoc)
        tagLayoutType(layout, vehicleType)
    }

    /**
     * Once vehicleImg is set, any later child with id car_img is dropped silently, so a tire
     * layout that contains its own car_img keeps using the first picture.
     */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams?) {
        if (child.id == R.id.car_img) {
            if (::vehicleImg.isInitialized) return
        }
        super.addView(child, index, params)
    }

    /**
     * Posting defers the size update to a later message, so the rebuild it triggers runs outside
     * the current measure and layout pass.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        LogUtils.debug(TAG, "onSizeChanged $w,$h")
        post { sizeFlow.value = IntSize(w, h) }
    }

    /**
     * Only children that report a parent are passed on to ConstraintLayout's bookkeeping.
     * vehicleImg is captured from an attached car_img, and addView keeps any later car_img from
     * reaching this point.
     */
    override fun onViewAdded(child: View) {
        if (child.parent == null) {
            LogUtils.debug(TAG, "onViewAdded ignore:$child")
        } else {
            super.onViewAdded(child)
        }
        if (child.id == R.id.car_img && child.parent != null) {
            vehicleImg = child as ImageView
        }
    }

    companion object {
        private const val TAG = "VehicleLayout"
    }
}
