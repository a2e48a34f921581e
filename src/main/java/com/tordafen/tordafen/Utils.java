/*
 * Swaps the screen shown in an activity's fragment container through the support FragmentManager,
 * for parent, teacher, admin and student screens named by the string constants at the bottom.
 * switchFragmentWithAnimation takes a ready fragment, replaces the container with it and pushes a
 * back stack entry named by the tag. switchContent takes only a tag. It skips the switch when that
 * tag is already current; otherwise it reuses a fragment the manager already holds under the tag,
 * or builds one from the tag chains, and replaces without a back stack entry. Both methods write
 * the static CURRENT_TAG, which switchContent reads together with isTopBackStackEntry to decide
 * whether to switch. AnimationType selects the enter and exit animation pair for either method.
 */
package com.tordafen.tordafen;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.tordafen.tordafen.admin_fragment.AdminAlbumFragment;
import com.tordafen.tordafen.admin_fragment.AdminAttendanceDateFragment;
import com.tordafen.tordafen.admin_fragment.AdminAttendanceDateShowFragment;
import com.tordafen.tordafen.admin_fragment.AdminAttendanceFragment;
import com.tordafen.tordafen.admin_fragment.AdminAttendanceMonthFragment;
import com.tordafen.tordafen.admin_fragment.AdminAttendanceMonthShowFragment;
import com.tordafen.tordafen.admin_fragment.AdminAttendanceStaffDateFragment;
import com.tordafen.tordafen.admin_fragment.AdminAttendanceStaffDateShowFragment;
import com.tordafen.tordafen.admin_fragment.AdminAttendanceStaffFragment;
import com.tordafen.tordafen.admin_fragment.AdminAttendanceStaffMonthFragment;
import com.tordafen.tordafen.admin_fragment.AdminAttendanceStaffMonthShowFragment;
import com.tordafen.tordafen.admin_fragment.AdminAttendanceStudentFragment;
import com.tordafen.tordafen.admin_fragment.AdminChangePasswordFragment;
import com.tordafen.tordafen.admin_fragment.AdminClassScheduleByClassFragment;
import com.tordafen.tordafen.admin_fragment.AdminClassScheduleByTeacherFragment;
import com.tordafen.tordafen.admin_fragment.AdminClassScheduleDayFragment;
import com.tordafen.tordafen.admin_fragment.AdminClassScheduleFragment;
import com.tordafen.tordafen.admin_fragment.AdminExamResultFragment;
import com.tordafen.tordafen.admin_fragment.AdminExamScheduleFragment;
import com.tordafen.tordafen.admin_fragment.AdminFeesCollectionFragment;
import com.tordafen.tordafen.admin_fragment.AdminFeesDuesFragment;
import com.tordafen.tordafen.admin_fragment.AdminFeesFragment;
import com.tordafen.tordafen.admin_fragment.AdminLeaveAppFragment;
import com.tordafen.tordafen.admin_fragment.AdminLeaveFragment;
import com.tordafen.tordafen.admin_fragment.AdminMainFragment;
import com.tordafen.tordafen.admin_fragment.AdminMediaFragment;
import com.tordafen.tordafen.admin_fragment.AdminSendMessageAllFragment;
import com.tordafen.tordafen.admin_fragment.AdminSendMessageAllStaffFragment;
import com.tordafen.tordafen.admin_fragment.AdminSendMessageAllStudentFragment;
import com.tordafen.tordafen.admin_fragment.AdminSendMessageAllTeacherFragment;
import com.tordafen.tordafen.admin_fragment.AdminSendMessageClassWiseFragment;
import com.tordafen.tordafen.admin_fragment.AdminSendMessageFragment;
import com.tordafen.tordafen.admin_fragment.AdminSendMessageIndividualStudentFragment;
import com.tordafen.tordafen.admin_fragment.AdminSendMessageIndividualTeacherFragment;
import com.tordafen.tordafen.admin_fragment.AdminSendMessageSectionWiseFragment;
import com.tordafen.tordafen.admin_fragment.AdminSendNoticeFragment;
import com.tordafen.tordafen.admin_fragment.AdminSmsLogFragment;
import com.tordafen.tordafen.admin_fragment.AdminStaffAttendanceFragment;
import com.tordafen.tordafen.admin_fragment.AdminStaffExcusesFragment;
import com.tordafen.tordafen.admin_fragment.AdminStudentAttendanceFragment;
import com.tordafen.tordafen.admin_fragment.AdminTransactionReportFragment;
import com.tordafen.tordafen.fragment.AboutFragment;
import com.tordafen.tordafen.fragment.AttendanceFragment;
import com.tordafen.tordafen.fragment.ChangePasswordFragment;
import com.tordafen.tordafen.fragment.ChildChangeFragment;
import com.tordafen.tordafen.fragment.ClassScheduleFragment;
import com.tordafen.tordafen.fragment.ClassWorkFragment;
import com.tordafen.tordafen.fragment.ClassWorkSubjectFragment;
import com.tordafen.tordafen.fragment.DownloadCenterFragment;
import com.tordafen.tordafen.fragment.DownloadCenterTypeFragment;
import com.tordafen.tordafen.fragment.ExamListFragment;
import com.tordafen.tordafen.fragment.ExamResultFragment;
import com.tordafen.tordafen.fragment.ExamScheduleDetailFragment;
import com.tordafen.tordafen.fragment.MainFragment;
import com.tordafen.tordafen.fragment.MediaCenterFragment;
import com.tordafen.tordafen.fragment.MediaFragment;
import com.tordafen.tordafen.fragment.MessageFragment;
import com.tordafen.tordafen.fragment.NoticeFragment;
import com.tordafen.tordafen.fragment.ProfileContainerFragment;
import com.tordafen.tordafen.fragment.SchoolProfileFragment;
import com.tordafen.tordafen.student_fragment.StudentAttendanceFragment;
import com.tordafen.tordafen.student_fragment.StudentClassScheduleDataFragment;
import com.tordafen.tordafen.student_fragment.StudentClassScheduleFragment;
import com.tordafen.tordafen.student_fragment.StudentClassWorkFragment;
import com.tordafen.tordafen.student_fragment.StudentClassWorkSubjectFragment;
import com.tordafen.tordafen.student_fragment.StudentDownloadCenterFragment;
import com.tordafen.tordafen.student_fragment.StudentDownloadCenterTypeFragment;
import com.tordafen.tordafen.student_fragment.StudentExamListFragment;
import com.tordafen.tordafen.student_fragment.StudentExamResultFragment;
import com.tordafen.tordafen.student_fragment.StudentExamScheduleDetailFragment;
import com.tordafen.tordafen.student_fragment.StudentMainFragment;
import com.tordafen.tordafen.student_fragment.StudentMediaCenterFragment;
import com.tordafen.tordafen.student_fragment.StudentMediaFragment;
import com.tordafen.tordafen.student_fragment.StudentMessageFragment;
import com.tordafen.tordafen.student_fragment.StudentNoticeFragment;
import com.tordafen.tordafen.student_fragment.StudentProfileContainerFragment;
import com.tordafen.tordafen.teacher_fragment.TeacherAttendanceFragment;
import com.tordafen.tordafen.teacher_fragment.TeacherChangePasswordFragment;
import com.tordafen.tordafen.teacher_fragment.TeacherClassScheduleDayFragment;
import com.tordafen.tordafen.teacher_fragment.TeacherClassScheduleFragment;
import com.tordafen.tordafen.teacher_fragment.TeacherExamListFragment;
import com.tordafen.tordafen.teacher_fragment.TeacherLeaveAppFragment;
import com.tordafen.tordafen.teacher_fragment.TeacherLeaveApplyFragment;
import com.tordafen.tordafen.teacher_fragment.TeacherMainFragment;
import com.tordafen.tordafen.teacher_fragment.TeacherMessageFragment;
import com.tordafen.tordafen.teacher_fragment.TeacherNoticeFragment;
import com.tordafen.tordafen.teacher_fragment.TeacherProfileFragment;
import com.tordafen.tordafen.teacher_fragment.TeacherSendMessageAllFragment;
import com.tordafen.tordafen.teacher_fragment.TeacherSendMessageAllStaffFragment;
import com.tordafen.tordafen.teacher_fragment.TeacherSendMessageAllStudentFragment;
import com.tordafen.tordafen.teacher_fragment.TeacherSendMessageAllTeacherFragment;
import com.tordafen.tordafen.teacher_fragment.TeacherSendMessageClassWiseFragment;
import com.tordafen.tordafen.teacher_fragment.TeacherSendMessageFragment;
import com.tordafen.tordafen.teacher_fragment.TeacherSendMessageIndividualStudentFragment;
import com.tordafen.tordafen.teacher_fragment.TeacherSendMessageIndividualTeacherFragment;
import com.tordafen.tordafen.teacher_fragment.TeacherSendMessageSectionWiseFragment;
import com.tordafen.tordafen.teacher_fragment.TeacherStaffExcusesFragment;
import com.tordafen.tordafen.teacher_fragment.TeacherUploadContentFragment;

/**
 * Every member is static. The tag constants have two roles: switchContent uses them as
 * FragmentManager tags, and switchFragmentWithAnimation uses them as back stack entry names. That
 * is why the skip check in switchContent can compare a single string against both the shown
 * fragment's tag and the top back stack entry's name.
 */
public class Utils {

    /**
     * 切换Fragment，同时执行动画
     * @param containerId 容器id
     * @param fragment Fragment
     * @param context Context
     * @param tag 标签
     * @param animationType 动画类型
     */
    public static void switchFragmentWithAnimation(int containerId, Fragment fragment, FragmentActivity context, String tag, AnimationType animationType) {

        // The activity's support manager owns both the fragment and the back stack entry created
        // here. containerId must name a container that this manager handles, and switchContent
        // must receive the same id for its skip check to see this fragment.
        FragmentManager fm = context.getSupportFragmentManager();

        // Each call gets a fresh transaction. Nothing in it takes effect until commit at the end,
        // so the animation chosen below and the replace are applied together.
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        //The animation for change content
        if (animationType != null) {
            // The null guard is needed because switching on a null enum reference throws
            // NullPointerException. With a null animationType no custom animations are set and the
            // replace runs without them. No default branch exists, so an enum value with no case
            // here behaves the same way.
            switch (animationType) {
                case SLIDE_UP:
                    // The two-argument setCustomAnimations sets only the enter and exit animations
                    // and leaves the pop animations at zero. So when the back stack entry pushed
                    // below is popped by back, no custom animation plays for the reverse
                    // transition.
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up);
                    break;
                case SLIDE_RIGHT:
                    // The resources come from R.anim, so each referenced animation must exist
                    // under res/anim or the class does not compile. The first argument is always
                    // the entering fragment's animation and the second the leaving one's.
                    fragmentTransaction.setCustomAnimations(R.anim.slide_right, R.anim.slide_out_right);
                    break;
                case SLIDE_LEFT:
                    fragmentTransaction.setCustomAnimations(R.anim.slide_left, R.anim.slide_out_left);
                    break;
                case SLIDE_IN_SLIDE_OUT:
                    // SLIDE_IN_SLIDE_OUT passes exactly the same pair as SLIDE_LEFT, so choosing
                    // either one produces the same transition here and in switchContent.
                    fragmentTransaction.setCustomAnimations(R.anim.slide_left, R.anim.slide_out_left);
                    break;
                case SLIDE_DOWN:
                    // For SLIDE_DOWN, slide_down animates the incoming fragment and slide_in_down
                    // animates the outgoing one, following the enter-then-exit argument order.
                    fragmentTransaction.setCustomAnimations(R.anim.slide_down, R.anim.slide_in_down);
                    break;
            }
        }


        // CURRENT_TAG is written before replace and commit, so it changes even if either of them
        // throws. A null tag is accepted: CURRENT_TAG returns to null, the back stack entry is
        // unnamed, and the next switchContent call always switches. A non-null tag makes a later
        // switchContent with the same tag do nothing while this entry is the top of the back
        // stack, even though this fragment carries no tag.
        CURRENT_TAG = tag;
        // replace removes every fragment currently added to containerId in this manager and then
        // adds the given one. Because no tag is passed, findFragmentByTag in switchContent cannot
        // find this instance. A later switchContent for the same tag, once this entry is no longer
        // on top, builds or finds a different instance instead of reusing this one.
        fragmentTransaction.replace(containerId, fragment);
        // Because the transaction is on the back stack, pressing back reverses this replace and
        // brings the previous container content back. The entry's name is the tag, and
        // isTopBackStackEntry compares against that name.
        fragmentTransaction.addToBackStack(tag);
        // commit is asynchronous: the replace and the back stack push run later on the main
        // thread, so lookups made right after this call still see the old container state. commit
        // also throws IllegalStateException if the activity has already saved its instance state,
        // so callers must switch only while the activity is running.
        fragmentTransaction.commit();

    }

    /**
     * This field is static, so it is shared by both switch methods and by every activity in the
     * process. Only those two methods write it. Popping the back stack leaves it naming the last
     * tag switched to, so switchContent also checks what the container actually shows.
     */
    private static String CURRENT_TAG = null;

    /**
     * 切换Fragment，同时执行动画
     * @param containerId 容器id
     * @param tag 标签
     * @param context Context
     * @param animationType 动画类型
     */
    public static void switchContent(int containerId, String tag, FragmentActivity context, AnimationType animationType) {

        // This works on the same activity-level support manager as switchFragmentWithAnimation.
        // Fragments and back stack entries that one method creates are therefore visible to the
        // checks this method makes.
        FragmentManager fm = context.getSupportFragmentManager();
        // The transaction is begun before the skip decision. When the decision below is not to
        // switch, the transaction is never committed and has no effect on the manager.
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // shown is whatever the manager currently holds in containerId, or null when the container
        // is empty. It may have been added by either switch method or by other code, and after a
        // pop it can differ from what CURRENT_TAG names.
        Fragment shown = fm.findFragmentById(containerId);
        // The switch is skipped only when all of these hold: CURRENT_TAG equals tag, the container
        // is not empty, and either the shown fragment carries the tag or the newest back stack
        // entry is named with it. For example, a second call with TEACHER_MAIN_FRAGMENT_TAG while
        // that tagged fragment is shown does nothing. If back has popped to a fragment with
        // another tag and no top entry carries the tag, the switch runs again. tag must not be
        // null, since it is dereferenced here and throughout the chains.
        if (CURRENT_TAG == null || !tag.equals(CURRENT_TAG) || shown == null
                || !(tag.equals(shown.getTag()) || isTopBackStackEntry(fm, tag))) {

            //The animation for change content
            if (animationType != null) {
                switch (animationType) {
                    case SLIDE_UP:
                        // This uses the same mapping from AnimationType to resource pairs as
                        // switchFragmentWithAnimation. A change to one switch statement must be
                        // copied to the other, or the two methods animate the same type
                        // differently. Since this replace is never on the back stack, pop
                        // animations would not apply to it anyway.
                        fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up);
                        break;
                    case SLIDE_RIGHT:
                        fragmentTransaction.setCustomAnimations(R.anim.slide_right, R.anim.slide_out_right);
                        break;
                    case SLIDE_LEFT:
                        fragmentTransaction.setCustomAnimations(R.anim.slide_left, R.anim.slide_out_left);
                        break;
                    case SLIDE_IN_SLIDE_OUT:
                        fragmentTransaction.setCustomAnimations(R.anim.slide_left, R.anim.slide_out_left);
                        break;
                    case SLIDE_DOWN:
                        fragmentTransaction.setCustomAnimations(R.anim.slide_down, R.anim.slide_in_down);
                        break;
                }
            }

            //The current fragment is associated with the tag identifier.
            Fragment fragment = fm.findFragmentByTag(tag);
            // knownFragment is set only when a found fragment's tag is in the parent, teacher and
            // admin list below. For tags outside the student list, it is the value fragment falls
            // back to.
            Fragment knownFragment = null;

            //If the fragment is null, you need to manually create.
            if (fragment == null) {
                /****************************************Parent, teacher and admin*************************************************************************************************/

                if (tag.equals(MAIN_FRAGMENT_TAG)) {
                   // The tag is compared with String.equals from top to bottom, and the first
                   // equal constant decides the class. If two constants shared a value, only the
                   // earlier branch could ever run.
                   fragment = new MainFragment();
                } else if (tag.equals(ABOUT_FRAGMENT_TAG)) {
                    // Each branch builds a new instance with the no-argument constructor, and this
                    // method sets no arguments on it. Any data the screen needs must therefore
                    // reach it some other way than this call.
                    fragment = new AboutFragment();
                } else if (tag.equals(ATTENDANCE_FRAGMENT_TAG)) {
                    fragment = new AttendanceFragment();
                } else if (tag.equals(CLASS_SCHEDULE_FRAGMENT_TAG)) {
                    fragment = new ClassScheduleFragment();
                } else if (tag.equals(EXAM_LIST_FRAGMENT_TAG)) {
                    fragment = new ExamListFragment();
                } else if (tag.equals(MEDIA_CENTER_FRAGMENT_TAG)) {
                    fragment = new MediaCenterFragment();
                } else if (tag.equals(MESSAGE_FRAGMENT_TAG)) {
                    fragment = new MessageFragment();
                } else if (tag.equals(NOTICE_FRAGMENT_TAG)) {
                    fragment = new NoticeFragment();
                } else if (tag.equals(SCHOOL_PROFILE_FRAGMENT_TAG)) {
                    fragment = new SchoolProfileFragment();
                } else if (tag.equals(MEDIA_FRAGMENT_TAG)) {
                    fragment = new MediaFragment();
                } else if (tag.equals(DOWNLOAD_CENTER_FRAGMENT_TAG)) {
                    fragment = new DownloadCenterFragment();
                } else if (tag.equals(DOWNLOAD_CENTER_TYPE_FRAGMENT_TAG)) {
                    fragment = new DownloadCenterTypeFragment();
                } else if (tag.equals(CLASS_WORK_FRAGMENT_TAG)) {
                    fragment = new ClassWorkFragment();
                } else if (tag.equals(PROFILE_CONTAINER_FRAGMENT_TAG)) {
                    fragment = new ProfileContainerFragment();
                } else if (tag.equals(EXAM_SCHEDULE_DETAIL_FRAGMENT_TAG)) {
                    fragment = new ExamScheduleDetailFragment();
                } else if (tag.equals(EXAM_FRAGMENT_TAG)) {
                    // EXAM_FRAGMENT_TAG is the constant that selects ExamResultFragment. There is
                    // no separate constant with a result-style name for the parent screen.
                    fragment = new ExamResultFragment();
                } else if (tag.equals(CHILD_CHANGE_FRAGMENT_TAG)) {
                    fragment = new ChildChangeFragment();
                } else if (tag.equals(CLASS_WORK_SUBJECT_FRAGMENT_TAG)) {
                    fragment = new ClassWorkSubjectFragment();
                } else if (tag.equals(CHANGE_PASSWORD_FRAGMENT_TAG)) {
                    fragment = new ChangePasswordFragment();
                } else if (tag.equals(TEACHER_MAIN_FRAGMENT_TAG)) {
                    // Teacher screens start here, and admin screens start at
                    // ADMIN_MAIN_FRAGMENT_TAG further down. The relative order of branches has no
                    // effect as long as the constant values stay distinct.
                    fragment = new TeacherMainFragment();
                } else if (tag.equals(TEACHER_PROFILE_FRAGMENT_TAG)) {
                    fragment = new TeacherProfileFragment();
                } else if (tag.equals(TEACHER_ATTENDANCE_FRAGMENT_TAG)) {
                    fragment = new TeacherAttendanceFragment();
                } else if (tag.equals(TEACHER_NOTICE_FRAGMENT_TAG)) {
                    fragment = new TeacherNoticeFragment();
                } else if (tag.equals(TEACHER_CLASS_SCHEDULE_FRAGMENT_TAG)) {
                    fragment = new TeacherClassScheduleFragment();
                } else if (tag.equals(TEACHER_CLASS_SCHEDULE_DAY_FRAGMENT_TAG)) {
                    fragment = new TeacherClassScheduleDayFragment();
                } else if (tag.equals(TEACHER_EXAM_LIST_FRAGMENT_TAG)) {
                    fragment = new TeacherExamListFragment();
                } else if (tag.equals(TEACHER_MESSAGE_FRAGMENT_TAG)) {
                    fragment = new TeacherMessageFragment();
                } else if (tag.equals(TEACHER_SEND_MESSAGE_FRAGMENT_TAG)) {
                    fragment = new TeacherSendMessageFragment();
                } else if (tag.equals(TEACHER_SEND_MESSAGE_ALL_FRAGMENT_TAG)) {
                    fragment = new TeacherSendMessageAllFragment();
                } else if (tag.equals(TEACHER_SEND_MESSAGE_ALL_STUDENT_FRAGMENT_TAG)) {
                    fragment = new TeacherSendMessageAllStudentFragment();
                } else if (tag.equals(TEACHER_SEND_MESSAGE_CLASS_WISE_FRAGMENT_TAG)) {
                    fragment = new TeacherSendMessageClassWiseFragment();
                } else if (tag.equals(TEACHER_SEND_MESSAGE_INDIVIDUAL_STUDENT_FRAGMENT_TAG)) {
                    fragment = new TeacherSendMessageIndividualStudentFragment();
                } else if (tag.equals(TEACHER_SEND_MESSAGE_ALL_TEACHER_FRAGMENT_TAG)) {
                    fragment = new TeacherSendMessageAllTeacherFragment();
                } else if (tag.equals(TEACHER_SEND_MESSAGE_ALL_STAFF_FRAGMENT_TAG)) {
                    fragment = new TeacherSendMessageAllStaffFragment();
                } else if (tag.equals(TEACHER_SEND_MESSAGE_INDIVIDUAL_TEACHER_FRAGMENT_TAG)) {
                    fragment = new TeacherSendMessageIndividualTeacherFragment();
                } else if (tag.equals(TEACHER_SEND_MESSAGE_SECTION_WISE_FRAGMENT_TAG)) {
                    fragment = new TeacherSendMessageSectionWiseFragment();
                } else if (tag.equals(TEACHER_UPLOAD_CONTENT_FRAGMENT_TAG)) {
                    fragment = new TeacherUploadContentFragment();
                } else if (tag.equals(TEACHER_CHANGE_PASSWORD_FRAGMENT_TAG)) {
                    fragment = new TeacherChangePasswordFragment();
                } else if (tag.equals(TEACHER_LEAVE_APP_FRAGMENT_TAG)) {
                    fragment = new TeacherLeaveAppFragment();
                } else if (tag.equals(TEACHER_LEAVE_APPLY_FRAGMENT_TAG)) {
                    fragment = new TeacherLeaveApplyFragment();
                } else if (tag.equals(TEACHER_STAFF_EXCUSES_FRAGMENT_TAG)) {
                    fragment = new TeacherStaffExcusesFragment();
                } else if (tag.equals(ADMIN_MAIN_FRAGMENT_TAG)) {
                    // Admin screens use the same flat chain, with one class per constant. Every
                    // constant added here must also be added to the reuse list in the else branch,
                    // or a found admin fragment is dropped to null there.
                    fragment = new AdminMainFragment();
                } else if (tag.equals(ADMIN_CHANGE_PASSWORD_FRAGMENT_TAG)) {
                    fragment = new AdminChangePasswordFragment();
                } else if (tag.equals(ADMIN_ATTENDANCE_FRAGMENT_TAG)) {
                    fragment = new AdminAttendanceFragment();
                } else if (tag.equals(ADMIN_CLASS_SCHEDULE_BY_TEACHER_FRAGMENT_TAG)) {
                    fragment = new AdminClassScheduleByTeacherFragment();
                } else if (tag.equals(ADMIN_EXAM_SCHEDULE_FRAGMENT_TAG)) {
                    fragment = new AdminExamScheduleFragment();
                } else if (tag.equals(ADMIN_FEES_FRAGMENT_TAG)) {
                    fragment = new AdminFeesFragment();
                } else if (tag.equals(ADMIN_LEAVE_FRAGMENT_TAG)) {
                    fragment = new AdminLeaveFragment();
                } else if (tag.equals(ADMIN_LEAVE_APP_FRAGMENT_TAG)) {
                    fragment = new AdminLeaveAppFragment();
                } else if (tag.equals(ADMIN_SEND_MESSAGE_FRAGMENT_TAG)) {
                    fragment = new AdminSendMessageFragment();
                } else if (tag.equals(ADMIN_SEND_MESSAGE_ALL_FRAGMENT_TAG)) {
                    fragment = new AdminSendMessageAllFragment();
                } else if (tag.equals(ADMIN_SEND_MESSAGE_ALL_STUDENT_FRAGMENT_TAG)) {
                    fragment = new AdminSendMessageAllStudentFragment();
                } else if (tag.equals(ADMIN_SEND_MESSAGE_CLASS_WISE_FRAGMENT_TAG)) {
                    fragment = new AdminSendMessageClassWiseFragment();
                } else if (tag.equals(ADMIN_SEND_MESSAGE_INDIVIDUAL_STUDENT_FRAGMENT_TAG)) {
                    fragment = new AdminSendMessageIndividualStudentFragment();
                } else if (tag.equals(ADMIN_SEND_MESSAGE_ALL_TEACHER_FRAGMENT_TAG)) {
                    fragment = new AdminSendMessageAllTeacherFragment();
                } else if (tag.equals(ADMIN_SEND_MESSAGE_ALL_STAFF_FRAGMENT_TAG)) {
                    fragment = new AdminSendMessageAllStaffFragment();
                } else if (tag.equals(ADMIN_SEND_MESSAGE_INDIVIDUAL_TEACHER_FRAGMENT_TAG)) {
                    fragment = new AdminSendMessageIndividualTeacherFragment();
                } else if (tag.equals(ADMIN_SEND_MESSAGE_SECTION_WISE_FRAGMENT_TAG)) {
                    fragment = new AdminSendMessageSectionWiseFragment();
                } else if (tag.equals(ADMIN_ATTENDANCE_DATE_FRAGMENT_TAG)) {
                    fragment = new AdminAttendanceDateFragment();
                } else if (tag.equals(ADMIN_ATTENDANCE_MONTH_FRAGMENT_TAG)) {
                    fragment = new AdminAttendanceMonthFragment();
                } else if (tag.equals(ADMIN_ATTENDANCE_DATE_SHOW_FRAGMENT_TAG)) {
                    fragment = new AdminAttendanceDateShowFragment();
                } else if (tag.equals(ADMIN_CLASS_SCHEDULE_FRAGMENT_DAY_TAG)) {
                    // ADMIN_CLASS_SCHEDULE_FRAGMENT_DAY_TAG is the constant that selects
                    // AdminClassScheduleDayFragment. Its value matches that class name.
                    fragment = new AdminClassScheduleDayFragment();
                } else if (tag.equals(ADMIN_ATTENDANCE_MONTH_SHOW_FRAGMENT_TAG)) {
                    fragment = new AdminAttendanceMonthShowFragment();
                } else if (tag.equals(ADMIN_ATTENDANCE_STUDENT_FRAGMENT_TAG)) {
                    fragment = new AdminAttendanceStudentFragment();
                } else if (tag.equals(ADMIN_ATTENDANCE_STAFF_FRAGMENT_TAG)) {
                    fragment = new AdminAttendanceStaffFragment();
                } else if (tag.equals(ADMIN_EXAM_RESULT_FRAGMENT_TAG)) {
                    fragment = new AdminExamResultFragment();
                } else if (tag.equals(ADMIN_SMS_LOG_FRAGMENT_TAG)) {
                    fragment = new AdminSmsLogFragment();
                }else if (tag.equals(ADMIN_CLASS_SCHEDULE_FRAGMENT_TAG)) {
                    fragment = new AdminClassScheduleFragment();
                } else if (tag.equals(ADMIN_CLASS_SCHEDULE_BY_CLASS_FRAGMENT_TAG)) {
                    fragment = new AdminClassScheduleByClassFragment();
                } else if (tag.equals(ADMIN_STAFF_ATTENDANCE_FRAGMENT_TAG)) {
                    fragment = new AdminStaffAttendanceFragment();
                } else if (tag.equals(ADMIN_STUDENT_ATTENDANCE_FRAGMENT_TAG)) {
                    fragment = new AdminStudentAttendanceFragment();
                } else if (tag.equals(ADMIN_SEND_NOTICE_FRAGMENT_TAG)) {
                    fragment = new AdminSendNoticeFragment();
                } else if (tag.equals(ADMIN_ATTENDANCE_STAFF_DATE_FRAGMENT_TAG)) {
                    fragment = new AdminAttendanceStaffDateFragment();
                } else if (tag.equals(ADMIN_ATTENDANCE_STAFF_MONTH_FRAGMENT_TAG)) {
                    fragment = new AdminAttendanceStaffMonthFragment();
                } else if (tag.equals(ADMIN_ATTENDANCE_STAFF_DATE_SHOW_FRAGMENT_TAG)) {
                    fragment = new AdminAttendanceStaffDateShowFragment();
                } else if (tag.equals(ADMIN_ATTENDANCE_STAFF_MONTH_SHOW_FRAGMENT_TAG)) {
                    fragment = new AdminAttendanceStaffMonthShowFragment();
                } else if (tag.equals(ADMIN_TRANSACTION_REPORT_FRAGMENT_TAG)) {
                    fragment = new AdminTransactionReportFragment();
                } else if (tag.equals(ADMIN_FEES_COLLECTION_FRAGMENT_TAG)) {
                    fragment = new AdminFeesCollectionFragment();
                } else if (tag.equals(ADMIN_FEES_DUES_FRAGMENT_TAG)) {
                    fragment = new AdminFeesDuesFragment();
                } else if (tag.equals(ADMIN_STAFF_EXCUSES_FRAGMENT_TAG)) {
                    fragment = new AdminStaffExcusesFragment();
                }else if (tag.equals(ADMIN_ALBUM_FRAGMENT_TAG)) {
                    fragment = new AdminAlbumFragment();
                } else if (tag.equals(ADMIN_MEDIA_FRAGMENT_TAG)) {
                    fragment = new AdminMediaFragment();
                }
                else {
                    // For a tag matched by none of the branches above, fragment stays null here.
                    // That leaves the student chain below to build it.
                    fragment = null;
                }

            /**************************************Student**************************************************************************************/
             if (tag.equals(STUDENT_MAIN_FRAGMENT_TAG)) {
                    // This student chain runs after the chain above for every new-fragment lookup;
                    // it is not part of the chain's else. For a parent, teacher or admin tag none
                    // of these branches match, so the fragment built above is kept. For a student
                    // tag, fragment is still null on arrival and is built here.
                    fragment = new StudentMainFragment();
                } else if (tag.equals(STUDENT_PROFILE_CONTAINER_FRAGMENT_TAG)) {
                    fragment = new StudentProfileContainerFragment();
                } else if (tag.equals(STUDENT_NOTICE_FRAGMENT_TAG)) {
                    fragment = new StudentNoticeFragment();
                } else if (tag.equals(STUDENT_EXAM_LIST_FRAGMENT_TAG)) {
                    fragment = new StudentExamListFragment();
                } else if (tag.equals(STUDENT_EXAM_SCHEDULE_DETAIL_FRAGMENT_TAG)) {
                    fragment = new StudentExamScheduleDetailFragment();
                } else if (tag.equals(STUDENT_EXAM_RESULT_FRAGMENT_TAG)) {
                    fragment = new StudentExamResultFragment();
                } else if (tag.equals(STUDENT_CLASS_WORK_SUBJECT_FRAGMENT_TAG)) {
                    fragment = new StudentClassWorkSubjectFragment();
                } else if (tag.equals(STUDENT_CLASS_WORK_FRAGMENT_TAG)) {
                    fragment = new StudentClassWorkFragment();
                } else if (tag.equals(STUDENT_DOWNLOAD_CENTER_TYPE_FRAGMENT_TAG)) {
                    fragment = new StudentDownloadCenterTypeFragment();
                } else if (tag.equals(STUDENT_DOWNLOAD_CENTER_FRAGMENT_TAG)) {
                    fragment = new StudentDownloadCenterFragment();
                } else if (tag.equals(STUDENT_CLASS_SCHEDULE_FRAGMENT_TAG)) {
                    fragment = new StudentClassScheduleFragment();
                } else if (tag.equals(STUDENT_CLASS_SCHEDULE_DATA_FRAGMENT_TAG)) {
                    fragment = new StudentClassScheduleDataFragment();
                } else if (tag.equals(STUDENT_ATTENDANCE_FRAGMENT_TAG)) {
                    fragment = new StudentAttendanceFragment();
                } else if (tag.equals(STUDENT_MESSAGE_FRAGMENT_TAG)) {
                    fragment = new StudentMessageFragment();
                } else if (tag.equals(STUDENT_MEDIA_CENTER_FRAGMENT_TAG)) {
                    fragment = new StudentMediaCenterFragment();
                } else if (tag.equals(STUDENT_MEDIA_FRAGMENT_TAG)) {
                    // A tag listed in neither chain reaches replace with fragment still null.
                    // Adding a screen therefore needs a constant below, a branch in one of the
                    // chains, and an entry in the matching reuse list in the else branch.
                    fragment = new StudentMediaFragment();
                }

            } else {
                /*****************************************************Parent, teacher and admin***********************************************************************************/

                if (tag.equals(MAIN_FRAGMENT_TAG)
                        || tag.equals(ABOUT_FRAGMENT_TAG)
                        || tag.equals(ATTENDANCE_FRAGMENT_TAG)
                        || tag.equals(CLASS_SCHEDULE_FRAGMENT_TAG)
                        || tag.equals(EXAM_LIST_FRAGMENT_TAG)
                        || tag.equals(MEDIA_CENTER_FRAGMENT_TAG)
                        || tag.equals(MESSAGE_FRAGMENT_TAG)
                        || tag.equals(NOTICE_FRAGMENT_TAG)
                        || tag.equals(SCHOOL_PROFILE_FRAGMENT_TAG)
                        || tag.equals(MEDIA_FRAGMENT_TAG)
                        || tag.equals(DOWNLOAD_CENTER_FRAGMENT_TAG)
                        || tag.equals(DOWNLOAD_CENTER_TYPE_FRAGMENT_TAG)
                        || tag.equals(CLASS_WORK_FRAGMENT_TAG)
                        || tag.equals(PROFILE_CONTAINER_FRAGMENT_TAG)
                        || tag.equals(EXAM_SCHEDULE_DETAIL_FRAGMENT_TAG)
                        || tag.equals(EXAM_FRAGMENT_TAG)
                        || tag.equals(CHILD_CHANGE_FRAGMENT_TAG)
                        || tag.equals(CLASS_WORK_SUBJECT_FRAGMENT_TAG)
                        || tag.equals(CHANGE_PASSWORD_FRAGMENT_TAG)
                        || tag.equals(TEACHER_MAIN_FRAGMENT_TAG)
                        || tag.equals(TEACHER_PROFILE_FRAGMENT_TAG)
                        || tag.equals(TEACHER_ATTENDANCE_FRAGMENT_TAG)
                        || tag.equals(TEACHER_NOTICE_FRAGMENT_TAG)
                        || tag.equals(TEACHER_CLASS_SCHEDULE_FRAGMENT_TAG)
                        || tag.equals(TEACHER_CLASS_SCHEDULE_DAY_FRAGMENT_TAG)
                        || tag.equals(TEACHER_EXAM_LIST_FRAGMENT_TAG)
                        || tag.equals(TEACHER_MESSAGE_FRAGMENT_TAG)
                        || tag.equals(TEACHER_SEND_MESSAGE_FRAGMENT_TAG)
                        || tag.equals(TEACHER_SEND_MESSAGE_ALL_FRAGMENT_TAG)
                        || tag.equals(TEACHER_SEND_MESSAGE_ALL_STUDENT_FRAGMENT_TAG)
                        || tag.equals(TEACHER_SEND_MESSAGE_CLASS_WISE_FRAGMENT_TAG)
                        || tag.equals(TEACHER_SEND_MESSAGE_INDIVIDUAL_STUDENT_FRAGMENT_TAG)
                        || tag.equals(TEACHER_SEND_MESSAGE_ALL_TEACHER_FRAGMENT_TAG)
                        || tag.equals(TEACHER_SEND_MESSAGE_ALL_STAFF_FRAGMENT_TAG)
                        || tag.equals(TEACHER_SEND_MESSAGE_INDIVIDUAL_TEACHER_FRAGMENT_TAG)
                        || tag.equals(TEACHER_SEND_MESSAGE_SECTION_WISE_FRAGMENT_TAG)
                        || tag.equals(TEACHER_UPLOAD_CONTENT_FRAGMENT_TAG)
                        || tag.equals(TEACHER_CHANGE_PASSWORD_FRAGMENT_TAG)
                        || tag.equals(TEACHER_LEAVE_APP_FRAGMENT_TAG)
                        || tag.equals(TEACHER_LEAVE_APPLY_FRAGMENT_TAG)
                        || tag.equals(TEACHER_STAFF_EXCUSES_FRAGMENT_TAG)
                        || tag.equals(ADMIN_MAIN_FRAGMENT_TAG)
                        || tag.equals(ADMIN_CHANGE_PASSWORD_FRAGMENT_TAG)
                        || tag.equals(ADMIN_ATTENDANCE_FRAGMENT_TAG)
                        || tag.equals(ADMIN_CLASS_SCHEDULE_BY_TEACHER_FRAGMENT_TAG)
                        || tag.equals(ADMIN_EXAM_SCHEDULE_FRAGMENT_TAG)
                        || tag.equals(ADMIN_LEAVE_FRAGMENT_TAG)
                        || tag.equals(ADMIN_LEAVE_APP_FRAGMENT_TAG)
                        || tag.equals(ADMIN_FEES_FRAGMENT_TAG)
                        || tag.equals(ADMIN_SEND_MESSAGE_FRAGMENT_TAG)
                        || tag.equals(ADMIN_SEND_MESSAGE_ALL_FRAGMENT_TAG)
                        || tag.equals(ADMIN_SEND_MESSAGE_ALL_STUDENT_FRAGMENT_TAG)
                        || tag.equals(ADMIN_SEND_MESSAGE_CLASS_WISE_FRAGMENT_TAG)
                        || tag.equals(ADMIN_SEND_MESSAGE_INDIVIDUAL_STUDENT_FRAGMENT_TAG)
                        || tag.equals(ADMIN_SEND_MESSAGE_ALL_TEACHER_FRAGMENT_TAG)
                        || tag.equals(ADMIN_SEND_MESSAGE_ALL_STAFF_FRAGMENT_TAG)
                        || tag.equals(ADMIN_SEND_MESSAGE_INDIVIDUAL_TEACHER_FRAGMENT_TAG)
                        || tag.equals(ADMIN_SEND_MESSAGE_SECTION_WISE_FRAGMENT_TAG)
                        || tag.equals(ADMIN_ATTENDANCE_DATE_FRAGMENT_TAG)
                        || tag.equals(ADMIN_ATTENDANCE_MONTH_FRAGMENT_TAG)
                        || tag.equals(ADMIN_ATTENDANCE_DATE_SHOW_FRAGMENT_TAG)
                        || tag.equals(ADMIN_CLASS_SCHEDULE_FRAGMENT_DAY_TAG)
                        || tag.equals(ADMIN_ATTENDANCE_MONTH_SHOW_FRAGMENT_TAG)
                        || tag.equals(ADMIN_ATTENDANCE_STUDENT_FRAGMENT_TAG)
                        || tag.equals(ADMIN_ATTENDANCE_STAFF_FRAGMENT_TAG)
                        || tag.equals(ADMIN_EXAM_RESULT_FRAGMENT_TAG)
                        || tag.equals(ADMIN_SMS_LOG_FRAGMENT_TAG)
                        || tag.equals(ADMIN_CLASS_SCHEDULE_FRAGMENT_TAG)
                        || tag.equals(ADMIN_CLASS_SCHEDULE_BY_CLASS_FRAGMENT_TAG)
                        || tag.equals(ADMIN_STAFF_ATTENDANCE_FRAGMENT_TAG)
                        || tag.equals(ADMIN_STUDENT_ATTENDANCE_FRAGMENT_TAG)
                        || tag.equals(ADMIN_SEND_NOTICE_FRAGMENT_TAG)
                        || tag.equals(ADMIN_ATTENDANCE_STAFF_DATE_FRAGMENT_TAG)
                        || tag.equals(ADMIN_ATTENDANCE_STAFF_MONTH_FRAGMENT_TAG)
                        || tag.equals(ADMIN_ATTENDANCE_STAFF_DATE_SHOW_FRAGMENT_TAG)
                        || tag.equals(ADMIN_ATTENDANCE_STAFF_MONTH_SHOW_FRAGMENT_TAG)
                        || tag.equals(ADMIN_TRANSACTION_REPORT_FRAGMENT_TAG)
                        || tag.equals(ADMIN_FEES_COLLECTION_FRAGMENT_TAG)
                        || tag.equals(ADMIN_FEES_DUES_FRAGMENT_TAG)
                        || tag.equals(ADMIN_STAFF_EXCUSES_FRAGMENT_TAG)
                        || tag.equals(ADMIN_ALBUM_FRAGMENT_TAG)
                        || tag.equals(ADMIN_MEDIA_FRAGMENT_TAG)
                        ) {
                    // This branch is reached when the manager already holds a fragment under this
                    // tag, for example one added by an earlier switchContent. The condition lists
                    // the same tags as the creation chain above. A found fragment for any of them
                    // is kept as the same instance instead of being rebuilt, so its fields survive
                    // the switch.
                    knownFragment = fragment;
                }

                /***************************************************Student*************************************************************************************/

                //Student fragments are reused as found; other tags keep the fragment only if listed above
                if (!(tag.equals(STUDENT_MAIN_FRAGMENT_TAG)
                        || tag.equals(STUDENT_PROFILE_CONTAINER_FRAGMENT_TAG)
                        || tag.equals(STUDENT_NOTICE_FRAGMENT_TAG)
                        || tag.equals(STUDENT_EXAM_LIST_FRAGMENT_TAG)
                        || tag.equals(STUDENT_EXAM_SCHEDULE_DETAIL_FRAGMENT_TAG)
                        || tag.equals(STUDENT_EXAM_RESULT_FRAGMENT_TAG)
                        || tag.equals(STUDENT_CLASS_WORK_SUBJECT_FRAGMENT_TAG)
                        || tag.equals(STUDENT_CLASS_WORK_FRAGMENT_TAG)
                        || tag.equals(STUDENT_DOWNLOAD_CENTER_TYPE_FRAGMENT_TAG)
                        || tag.equals(STUDENT_DOWNLOAD_CENTER_FRAGMENT_TAG)
                        || tag.equals(STUDENT_CLASS_SCHEDULE_FRAGMENT_TAG)
                        || tag.equals(STUDENT_CLASS_SCHEDULE_DATA_FRAGMENT_TAG)
                        || tag.equals(STUDENT_ATTENDANCE_FRAGMENT_TAG)
                        || tag.equals(STUDENT_MESSAGE_FRAGMENT_TAG)
                        || tag.equals(STUDENT_MEDIA_CENTER_FRAGMENT_TAG)
                        || tag.equals(STUDENT_MEDIA_FRAGMENT_TAG)

                        )) {
                    // Example: a found fragment tagged STUDENT_NOTICE_FRAGMENT_TAG skips this
                    // assignment and is reused as found. One tagged ADMIN_FEES_FRAGMENT_TAG
                    // receives knownFragment, which is that same instance. A found fragment under
                    // a tag in neither list receives null here.
                    fragment = knownFragment;
                }
            }

            //Set current tag
            CURRENT_TAG = tag;

            // The tag passed here is what findFragmentByTag and shown.getTag() read on the next
            // call, which is how a repeated request for the same screen is detected. CURRENT_TAG
            // was already set just above. No back stack entry is added, so back does not undo this
            // replace; only entries pushed by switchFragmentWithAnimation are on the back stack.
            fragmentTransaction.replace(containerId, fragment, tag);
            // As in the other method, commit is asynchronous and throws IllegalStateException once
            // the activity has saved its state. Two quick calls with the same tag can both switch,
            // because shown is still the old fragment when the second call runs its check.
            fragmentTransaction.commit();

        }

    }

    /**
     * Reports whether the newest back stack entry of fm is named tag. Example: entries named "A"
     * then "B" give a count of 2, so index 1 is read and only tag "B" returns true. An empty back
     * stack returns false without reading any entry, and an unnamed entry's null name compares
     * unequal.
     */
    private static boolean isTopBackStackEntry(FragmentManager fm, String tag) {
        int count = fm.getBackStackEntryCount();
        return count > 0 && tag.equals(fm.getBackStackEntryAt(count - 1).getName());
    }

    //Constant
    public static final String ABOUT_FRAGMENT_TAG = "AboutFragment";
    /**
     * Each value serves both as a FragmentManager tag in switchContent and as a back stack entry
     * name in switchFragmentWithAnimation. Values are compared with equals, so they must stay
     * distinct, and each must appear consistently in the chains and lists of switchContent.
     */
    public static final String ATTENDANCE_FRAGMENT_TAG = "AttendanceFragment";
    public static final String CLASS_SCHEDULE_FRAGMENT_TAG = "ClassScheduleFragment";
    public static final String EXAM_LIST_FRAGMENT_TAG = "ExamListFragment";
    public static final String MAIN_FRAGMENT_TAG = "MainFragment";
    public static final String MEDIA_CENTER_FRAGMENT_TAG = "MediaCenterFragment";
    /**
     * Unlike its neighbours, this value is not the name of the class it selects. switchContent
     * builds a MessageFragment for it, and "MessageHistory" is the tag that fragment carries.
     */
    public static final String MESSAGE_FRAGMENT_TAG = "MessageHistory";
 public static final String NOTICE_FRAGMENT_TAG = "NoticeFragment";
    public static final String SCHOOL_PROFILE_FRAGMENT_TAG = "SchoolProfileFragment";
    public static final String MEDIA_FRAGMENT_TAG = "MediaFragment";
public static final String DOWNLOAD_CENTER_FRAGMENT_TAG = "DownloadCenterFragment";
public static final String DOWNLOAD_CENTER_TYPE_FRAGMENT_TAG = "DownloadCenterTypeFragment";
public static final String CLASS_WORK_FRAGMENT_TAG = "ClassWorkFragment";
public static final String PROFILE_CONTAINER_FRAGMENT_TAG = "ProfileContainerFragment";
public static final String EXAM_SCHEDULE_DETAIL_FRAGMENT_TAG = "ExamScheduleDetailFragment";
/**
 * This value names ExamResultFragment, the class that switchContent builds for it, even though the
 * constant's name differs.
 */
public static final String EXAM_FRAGMENT_TAG = "ExamResultFragment";
public static final String CHILD_CHANGE_FRAGMENT_TAG = "ChildChangeFragment" ;
public static final String CLASS_WORK_SUBJECT_FRAGMENT_TAG = "ClassWorkSubjectFragment";
public static final String CHANGE_PASSWORD_FRAGMENT_TAG = "ChangePasswordFragment" ;
public static final String TEACHER_MAIN_FRAGMENT_TAG = "TeacherMainFragment" ;
public static final String TEACHER_PROFILE_FRAGMENT_TAG = "TeacherProfileFragment" ;
public static final String TEACHER_ATTENDANCE_FRAGMENT_TAG = "TeacherAttendanceFragment" ;
public static final String TEACHER_NOTICE_FRAGMENT_TAG = "TeacherNoticeFragment" ;
public static final String TEACHER_CLASS_SCHEDULE_FRAGMENT_TAG = "TeacherClassScheduleFragment" ;
public static final String TEACHER_CLASS_SCHEDULE_DAY_FRAGMENT_TAG = "TeacherClassScheduleDayFragment";
public static final String TEACHER_EXAM_LIST_FRAGMENT_TAG = "TeacherExamListFragment" ;
public static final String TEACHER_MESSAGE_FRAGMENT_TAG = "TeacherMessageFragment" ;
public static final String TEACHER_SEND_MESSAGE_FRAGMENT_TAG = "TeacherSendMessageFragment" ;
public static final String TEACHER_SEND_MESSAGE_ALL_FRAGMENT_TAG = "TeacherSendMessageAllFragment" ;
public static final String TEACHER_SEND_MESSAGE_ALL_STUDENT_FRAGMENT_TAG = "TeacherSendMessageAllStudentFragment" ;
public static final String TEACHER_SEND_MESSAGE_CLASS_WISE_FRAGMENT_TAG = "TeacherSendMessageClassWiseFragment" ;
public static final String TEACHER_SEND_MESSAGE_INDIVIDUAL_STUDENT_FRAGMENT_TAG = "TeacherSendMessageIndividualStudentFragment" ;
public static final String TEACHER_SEND_MESSAGE_ALL_TEACHER_FRAGMENT_TAG = "TeacherSendMessageAllTeacherFragment" ;
public static final String TEACHER_SEND_MESSAGE_ALL_STAFF_FRAGMENT_TAG = "TeacherSendMessageAllStaffFragment" ;
public static final String TEACHER_SEND_MESSAGE_INDIVIDUAL_TEACHER_FRAGMENT_TAG = "TeacherSendMessageIndividualTeacherFragment" ;
public static final String TEACHER_SEND_MESSAGE_SECTION_WISE_FRAGMENT_TAG = "TeacherSendMessageSectionWiseFragment" ;
public static final String TEACHER_UPLOAD_CONTENT_FRAGMENT_TAG = "TeacherUploadContentFragment" ;
public static final String TEACHER_CHANGE_PASSWORD_FRAGMENT_TAG = "TeacherChangePasswordFragment" ;
public static final String TEACHER_LEAVE_APP_FRAGMENT_TAG = "TeacherLeaveAppFragment" ;
public static final String TEACHER_LEAVE_APPLY_FRAGMENT_TAG = "TeacherLeaveApplyFragment"  ;
public static final String TEACHER_STAFF_EXCUSES_FRAGMENT_TAG = "TeacherStaffExcusesFragment" ;
/**
 * Admin constants begin here. Each one appears both in the creation chain and in the reuse list of
 * switchContent, and both must be kept in step when one is renamed or removed.
 */
public static final String ADMIN_MAIN_FRAGMENT_TAG = "AdminMainFragment" ;
public static final String ADMIN_CHANGE_PASSWORD_FRAGMENT_TAG = "AdminChangePasswordFragment" ;
public static final String ADMIN_ATTENDANCE_FRAGMENT_TAG = "AdminAttendanceFragment" ;
public static final String ADMIN_CLASS_SCHEDULE_BY_TEACHER_FRAGMENT_TAG = "AdminClassScheduleByTeacherFragment" ;
public static final String ADMIN_EXAM_SCHEDULE_FRAGMENT_TAG = "AdminExamScheduleFragment" ;
public static final String ADMIN_LEAVE_FRAGMENT_TAG = "AdminLeaveFragment" ;
public static final String ADMIN_LEAVE_APP_FRAGMENT_TAG = "AdminLeaveAppFragment" ;
public static final String ADMIN_FEES_FRAGMENT_TAG = "AdminFeesFragment" ;
public static final String ADMIN_SEND_MESSAGE_FRAGMENT_TAG = "AdminSendMessageFragment" ;
public static final String ADMIN_SEND_MESSAGE_ALL_FRAGMENT_TAG = "AdminSendMessageAllFragment" ;
public static final String ADMIN_SEND_MESSAGE_ALL_STUDENT_FRAGMENT_TAG = "AdminSendMessageAllStudentFragment" ;
public static final String ADMIN_SEND_MESSAGE_CLASS_WISE_FRAGMENT_TAG = "AdminSendMessageClassWiseFragment" ;
public static final String ADMIN_SEND_MESSAGE_INDIVIDUAL_STUDENT_FRAGMENT_TAG = "AdminSendMessageIndividualStudentFragment" ;
public static final String ADMIN_SEND_MESSAGE_ALL_TEACHER_FRAGMENT_TAG = "AdminSendMessageAllTeacherFragment" ;
public static final String ADMIN_SEND_MESSAGE_ALL_STAFF_FRAGMENT_TAG = "AdminSendMessageAllStaffFragment" ;
public static final String ADMIN_SEND_MESSAGE_INDIVIDUAL_TEACHER_FRAGMENT_TAG = "AdminSendMessageIndividualTeacherFragment" ;
public static final String ADMIN_SEND_MESSAGE_SECTION_WISE_FRAGMENT_TAG = "AdminSendMessageSectionWiseFragment" ;
public static final String ADMIN_ATTENDANCE_DATE_FRAGMENT_TAG = "AdminAttendanceDateFragment" ;
public static final String ADMIN_ATTENDANCE_MONTH_FRAGMENT_TAG = "AdminAttendanceMonthFragment" ;
public static final String ADMIN_ATTENDANCE_DATE_SHOW_FRAGMENT_TAG = "AdminAttendanceDateShowFragment" ;
public static final String ADMIN_CLASS_SCHEDULE_FRAGMENT_DAY_TAG = "AdminClassScheduleDayFragment" ;
public static final String ADMIN_ATTENDANCE_MONTH_SHOW_FRAGMENT_TAG = "AdminAttendanceMonthShowFragment" ;
public static final String ADMIN_ATTENDANCE_STUDENT_FRAGMENT_TAG = "AdminAttendanceStudentFragment" ;
public static final String ADMIN_ATTENDANCE_STAFF_FRAGMENT_TAG = "AdminAttendanceStaffFragment" ;
public static final String ADMIN_EXAM_RESULT_FRAGMENT_TAG = "AdminExamResultFragment" ;
public static final String ADMIN_SMS_LOG_FRAGMENT_TAG = "AdminSmsLogFragment" ;
public static final String ADMIN_CLASS_SCHEDULE_FRAGMENT_TAG = "AdminClassScheduleFragment" ;
public static final String ADMIN_CLASS_SCHEDULE_BY_CLASS_FRAGMENT_TAG = "AdminClassScheduleByClassFragment" ;
public static final String ADMIN_STAFF_ATTENDANCE_FRAGMENT_TAG = "AdminStaffAttendanceFragment" ;
public static final String ADMIN_STUDENT_ATTENDANCE_FRAGMENT_TAG = "AdminStudentAttendanceFragment" ;
public static final String ADMIN_SEND_NOTICE_FRAGMENT_TAG = "AdminSendNoticeFragment" ;
public static final String ADMIN_ATTENDANCE_STAFF_DATE_FRAGMENT_TAG = "AdminAttendanceStaffDateFragment" ;
public static final String ADMIN_ATTENDANCE_STAFF_MONTH_FRAGMENT_TAG = "AdminAttendanceStaffMonthFragment" ;
public static final String ADMIN_ATTENDANCE_STAFF_DATE_SHOW_FRAGMENT_TAG = "AdminAttendanceStaffDateShowFragment" ;
public static final String ADMIN_ATTENDANCE_STAFF_MONTH_SHOW_FRAGMENT_TAG = "AdminAttendanceStaffMonthShowFragment" ;
public static final String ADMIN_TRANSACTION_REPORT_FRAGMENT_TAG = "AdminTransactionReportFragment" ;
public static final String ADMIN_FEES_COLLECTION_FRAGMENT_TAG = "AdminFeesCollectionFragment" ;
public static final String ADMIN_FEES_DUES_FRAGMENT_TAG = "AdminFeesDuesFragment" ;
public static final String ADMIN_STAFF_EXCUSES_FRAGMENT_TAG = "AdminStaffExcusesFragment" ;
public static final String ADMIN_ALBUM_FRAGMENT_TAG = "AdminAlbumFragment" ;
public static final String ADMIN_MEDIA_FRAGMENT_TAG = "AdminMediaFragment" ;
/**
 * Student constants feed the student chain and the student list in switchContent. A fragment
 * already registered under any of these tags is always reused as found and never replaced by null.
 */
public static final String STUDENT_MAIN_FRAGMENT_TAG = "StudentMainFragment" ;
public static final String STUDENT_PROFILE_CONTAINER_FRAGMENT_TAG = "StudentProfileContainerFragment" ;
public static final String STUDENT_NOTICE_FRAGMENT_TAG = "StudentNoticeFragment" ;
public static final String STUDENT_EXAM_LIST_FRAGMENT_TAG = "StudentExamListFragment" ;
public static final String STUDENT_EXAM_SCHEDULE_DETAIL_FRAGMENT_TAG = "StudentExamScheduleDetailFragment" ;
public static final String STUDENT_EXAM_RESULT_FRAGMENT_TAG = "StudentExamResultFragment" ;
public static final String STUDENT_CLASS_WORK_SUBJECT_FRAGMENT_TAG = "StudentClassWorkSubjectFragment" ;
public static final String STUDENT_CLASS_WORK_FRAGMENT_TAG = "StudentClassWorkFragment" ;
public static final String STUDENT_DOWNLOAD_CENTER_TYPE_FRAGMENT_TAG = "StudentDownloadCenterTypeFragment" ;
public static final String STUDENT_DOWNLOAD_CENTER_FRAGMENT_TAG = "StudentDownloadCenterFragment" ;
public static final String STUDENT_CLASS_SCHEDULE_FRAGMENT_TAG = "StudentClassScheduleFragment" ;
public static final String STUDENT_CLASS_SCHEDULE_DATA_FRAGMENT_TAG = "StudentClassScheduleDataFragment" ;
public static final String STUDENT_ATTENDANCE_FRAGMENT_TAG = "StudentAttendanceFragment" ;
public static final String STUDENT_MESSAGE_FRAGMENT_TAG = "StudentMessageFragment" ;
public static final String STUDENT_MEDIA_CENTER_FRAGMENT_TAG = "StudentMediaCenterFragment" ;
/**
 * This is the last tag constant. A new constant added after it is not recognised by switchContent
 * until it is also added to one of the chains and to the matching list.
 */
public static final String STUDENT_MEDIA_FRAGMENT_TAG = "StudentMediaFragment" ;


    /******************************************Animation*********************************************************************************/
    public enum AnimationType {
        /**
         * SLIDE_LEFT enters with slide_left and exits with slide_out_left in both switch methods.
         */
        SLIDE_LEFT,
        /**
         * SLIDE_RIGHT enters with slide_right and exits with slide_out_right in both switch
         * methods.
         */
        SLIDE_RIGHT,
        /**
         * SLIDE_UP enters with slide_in_up and exits with slide_out_up in both switch methods.
         */
        SLIDE_UP,
        /**
         * SLIDE_IN_SLIDE_OUT uses the same resources as SLIDE_LEFT in both switches, so the two
         * values are interchangeable in practice.
         */
        SLIDE_IN_SLIDE_OUT,
        /**
         * SLIDE_DOWN enters with slide_down and exits with slide_in_down. A constant added to this
         * enum without a case in both switch statements switches without custom animations, since
         * neither switch has a default branch.
         */
        SLIDE_DOWN,
    }
}
