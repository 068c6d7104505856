/*
 * Stand-in for the skin library's skinned fragment, which no registry serves: written from
 * HomeClockFragment, CalendarEventFragment and HomePagerAdapter (which holds it as an a_2).
 */
package solid.ren.skinlibrary.base;

public class SkinBaseFragment extends a_2 {
}
