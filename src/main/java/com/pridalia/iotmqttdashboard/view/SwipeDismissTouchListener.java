/*
 * Tracks one finger per gesture over a ListView. ACTION_DOWN hit-tests the touched row and asks
 * the DismissCallback whether it may go. ACTION_MOVE turns a mostly horizontal drag past the touch
 * slop into a swipe that slides and fades the row, and ACTION_UP either dismisses the row or snaps
 * it back. A dismissal runs as two animations, a slide-out whose end calls animateDismissal and
 * then a height collapse. Helper listeners share this object's package-private list view, pending
 * rows and counter, so the callback fires once for a whole batch.
 */
package com.pridalia.iotmqttdashboard.view;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link View.OnTouchListener} that performs a horizontal swipe-to-dismiss gesture on ListView items.
 * <ul>
 * <li>It calls {@link android.view.ViewPropertyAnimator#translationX(float)} and {@link
 * android.view.ViewPropertyAnimator#alpha(float)} to reflect the horizontal component of the user's
 * touch.</li>
 * <li>The swipe distance or the X axis velocity determines if the ListView item is dismissed.</li>
 * <li>It calls the provided {@link DismissCallback} with the list view and an array of reverse
 * sorted positions of dismissed rows to perform the actual deletion.</li>
 * </ul>
 *
 * @see View#setTranslationX
 * @see View#animate()
 */
public class SwipeDismissTouchListener implements View.OnTouchListener
{
   /**
    * Starts at 1 to mark the width as not yet read; onTouch reads the list's width while the value
    * is below 2, so a list that is still 0 or 1 wide is read again on the next event.
    */
   private int viewWidth = 1;

   ListView listView;
   DismissCallback callbacks;
   private int minVelocity;
   private int maxVelocity;
   private long animationDuration;

   private float downX;
   private float downY;
   private boolean swiping;
   private VelocityTracker velocityTracker;
   /**
    * Slop distance subtracted from the drag so the row starts moving from zero when the swipe
    * begins instead of jumping by the slop.
    */
   private int dragOffset;
   private int touchSlop;
   /**
    * Set by setEnabled(false); it blocks new gestures on ACTION_DOWN and row movement on
    * ACTION_MOVE, but a gesture already started still finishes on ACTION_UP or ACTION_CANCEL.
    */
   private boolean paused;
   private View downView;
   /**
    * Package-private so DismissBatchListener can reset it after a batch; INVALID_POSITION marks
    * that no row is active.
    */
   int downPosition;

   /**
    * Rows whose collapse has started; animateDismissal adds to it and DismissBatchListener empties
    * it once pendingAnimations reaches zero.
    */
   List<PendingDismiss> pendingDismisses = new ArrayList<>();
   /**
    * Number of rows between the start of their slide-out and the end of their collapse;
    * incremented on ACTION_UP and decremented in DismissBatchListener.
    */
   int pendingAnimations = 0;

   /**
    * Constructs a new swipe-to-dismiss touch listener for the given list view.
    *
    * @param listView The list view whose items should be dismissable.
    * @param callbacks The callback to trigger when the user has indicated that she would like to
    *                  dismiss one or more list items.
    */
   public SwipeDismissTouchListener(ListView listView, DismissCallback callbacks)
   {
      ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
      touchSlop = vc.getScaledTouchSlop();
      // The density-scaled platform minimum, multiplied up, is the lowest X speed in pixels per
      // second that counts as a fling dismiss; the platform maximum is the upper bound.
      minVelocity = vc.getScaledMinimumFlingVelocity() * 16;
      maxVelocity = vc.getScaledMaximumFlingVelocity();
      // Every slide, fade, snap-back and collapse uses the platform short animation time.
      animationDuration = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
      this.listView = listView;
      this.callbacks = callbacks;
   }


   /**
    * Enables or disables (pauses or resumes) watching for swipe-to-dismiss gestures.
    *
    * @param enabled Whether or not to watch for gestures.
    */
   public void setEnabled(boolean enabled)
   {
      // ScrollStateListener calls this to pause swiping while the list is being dragged to scroll.
      this.paused = !enabled;
   }


   /**
    * Collapses a row's height from its current value to 1 over animationDuration, adding the row
    * to pendingDismisses before starting so DismissBatchListener finds it when the last collapse
    * ends.
    */
   final void animateDismissal(final View dismissView, final int dismissPosition)
   {
      final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
      final int originalHeight = dismissView.getHeight();

      ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animationDuration);

      // Each collapse gets its own batch listener holding this row's starting height, which is
      // used to restore the rows after the batch.
      animator.addListener(new DismissBatchListener(this, originalHeight));

      animator.addUpdateListener(new HeightUpdateListener(this, lp, dismissView));

      pendingDismisses.add(new PendingDismiss(this, dismissPosition, dismissView));
      animator.start();
   }

   public AbsListView.OnScrollListener makeScrollListener()
   {
      return new ScrollStateListener(this);
   }

   @Override
   public boolean onTouch(View view, MotionEvent motionEvent)
   {
      boolean handled = false;

      // The width is read on first touch because the list may not be laid out yet when the
      // listener is built.
      if(viewWidth < 2)
         viewWidth = listView.getWidth();

      switch(motionEvent.getActionMasked())
      {
         case MotionEvent.ACTION_DOWN:
         {
            if(!paused)
            {
               // Find the child view that was touched (perform a hit test)
               Rect rect = new Rect();
               int childCount = listView.getChildCount();
               int[] listViewCoords = new int[2];
               listView.getLocationOnScreen(listViewCoords);
               // Raw screen coordinates minus the list's screen origin give a point in the list's
               // own frame, the same frame as each child's hit rectangle.
               int x = (int)motionEvent.getRawX() - listViewCoords[0];
               int y = (int)motionEvent.getRawY() - listViewCoords[1];
               View child;
               for(int i = 0; i < childCount; i++)
               {
                  child = listView.getChildAt(i);
                  child.getHitRect(rect);
                  if(rect.contains(x, y))
                  {
                     downView = child;
                     break;
                  }
               }

               // If no row lies under the finger, no velocity tracker is created, so the later
               // move, up and cancel events of this gesture are ignored.
               if(downView != null)
               {
                  downX = motionEvent.getRawX();
                  downY = motionEvent.getRawY();
                  downPosition = listView.getPositionForView(downView);
                  // A row the callback refuses is dropped here, so no tracker is created and the
                  // gesture never swipes.
                  if(!callbacks.canDismiss(downPosition))
                  {
                     downView = null;
                  }
                  else
                  {
                     velocityTracker = VelocityTracker.obtain();
                     velocityTracker.addMovement(motionEvent);
                  }
               }
            }
            break;
         }

         case MotionEvent.ACTION_CANCEL:
         {
            if(velocityTracker != null)
            {
               // Only a row that was actually moved needs to slide back; the tracker and gesture
               // state are reset in either case.
               if(downView != null && swiping)
               {
                  // cancel
                  downView.animate()
                          .translationX(0)
                          .alpha(1)
                          .setDuration(animationDuration)
                          .setListener(null);
               }
               velocityTracker.recycle();
               velocityTracker = null;
               downX = 0;
               downY = 0;
               downView = null;
               downPosition = ListView.INVALID_POSITION;
               swiping = false;
            }
            break;
         }

         case MotionEvent.ACTION_UP:
         {
            if(velocityTracker != null)
            {
               float deltaX = motionEvent.getRawX() - downX;
               velocityTracker.addMovement(motionEvent);
               // Velocities come out in pixels per second, since the units argument is 1000
               // milliseconds.
               velocityTracker.computeCurrentVelocity(1000);
               float velocityX = velocityTracker.getXVelocity();
               float absVelocityX = Math.abs(velocityX);
               float absVelocityY = Math.abs(velocityTracker.getYVelocity());
               boolean dismiss = false;
               boolean dismissRight = false;
               // Distance rule: with viewWidth 400, a swipe of more than 200 pixels either way
               // dismisses the row toward the side it moved.
               if(Math.abs(deltaX) > viewWidth / 2 && swiping)
               {
                  dismiss = true;
                  dismissRight = deltaX > 0;
               }
               else if(minVelocity <= absVelocityX && absVelocityX <= maxVelocity && absVelocityY < absVelocityX && swiping)
               {
                  // dismiss only if flinging in the same direction as dragging
                  dismiss = (velocityX < 0) == (deltaX < 0);
                  // A fling qualifies only when its X speed lies between minVelocity and
                  // maxVelocity and exceeds the Y speed; the row then leaves toward the fling's
                  // direction.
                  dismissRight = velocityTracker.getXVelocity() > 0;
               }
               // A row whose position the list could not resolve is not dismissed and snaps back
               // instead.
               if(dismiss && downPosition != ListView.INVALID_POSITION)
               {
                  // dismiss
                  final View downView = this.downView; // downView gets null'd before animation ends
                  final int downPosition = this.downPosition;
                  // Counted when the slide-out starts, so a batch cannot fire while this row is
                  // still sliding.
                  ++pendingAnimations;
                  // Slides the row one full list width off screen while fading it out; the
                  // listener then starts the height collapse.
                  downView.animate()
                          .translationX(dismissRight ? viewWidth : -viewWidth)
                          .alpha(0)
                          .setDuration(animationDuration)
                          .setListener(new DismissAnimationListener(this, downView, downPosition));
               }
               else
               {
                  // cancel
                  downView.animate()
                          .translationX(0)
                          .alpha(1)
                          .setDuration(animationDuration)
                          .setListener(null);
               }
               // Reset for the next gesture; the dismiss animation keeps its own copies of the
               // view and position.
               velocityTracker.recycle();
               velocityTracker = null;
               downX = 0;
               downY = 0;
               downView = null;
               downPosition = ListView.INVALID_POSITION;
               swiping = false;
            }
            break;
         }

         case MotionEvent.ACTION_MOVE:
         {
            if(velocityTracker != null && !paused)
            {
               velocityTracker.addMovement(motionEvent);
               float deltaX = motionEvent.getRawX() - downX;
               float deltaY = motionEvent.getRawY() - downY;
               // Horizontal test: the X drag must pass the slop and be more than twice the Y drag,
               // so deltaX 30 with deltaY 10 starts a swipe but deltaY 20 does not.
               if(Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2)
               {
                  swiping = true;
                  dragOffset = (deltaX > 0 ? touchSlop : -touchSlop);
                  // Asks the list's parents not to intercept the rest of this gesture.
                  listView.requestDisallowInterceptTouchEvent(true);

                  // Cancel ListView's touch (un-highlighting the item)
                  MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                  // The cancel action keeps the original pointer index bits, and the copied event
                  // is recycled after the list has handled it.
                  cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                  listView.onTouchEvent(cancelEvent);
                  cancelEvent.recycle();
               }

               if(swiping)
               {
                  // Example with touchSlop 8: a drag of deltaX 20 places the row at 12; alpha
                  // falls linearly to 0 at half the list width, so with viewWidth 400 a 100-pixel
                  // drag gives alpha 0.5.
                  downView.setTranslationX(deltaX - dragOffset);
                  downView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / viewWidth)));
                  // Consuming the move keeps the list from also acting on it while the row is
                  // swiped.
                  handled = true;
               }
            }
            break;
         }
      }
      // Only moves during a swipe are consumed; down, up and cancel events return false, so the
      // list still receives them.
      return handled;
   }
}
