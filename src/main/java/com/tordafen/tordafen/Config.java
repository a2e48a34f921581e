/*
 * Collects the server request addresses the app reads, as public static final strings with no
 * methods or state. Nearly every value is URLConfig.SCHOOL_EXPERTS_URL followed by a PHP script
 * name. PHOTO_URL and ALBUM_PHOTO_URL build on URLConfig.GYANMANI_TECHNOLOGY_URL instead, and
 * FATHER_IMAGE_URL, STAFF_IMAGE_URL, SCHOOL_LOGO_URL and CLASS_WORK_SENT_URL are bare relative
 * paths. Each value joins only string literals and other constants, so it is a compile-time
 * constant. The compiler folds it into one literal and copies that literal into every class that
 * reads it, so a changed base reaches a reader only once that reader is recompiled.
 */
package com.tordafen.tordafen;

public class Config {

    /**
     * URLConfig.SCHOOL_EXPERTS_URL already ends in a slash, so appending erp_user_login.php yields
     * the base, one slash, then the script name. A new entry must therefore start with the bare
     * file name, since a leading slash would put a doubled slash into the path.
     */
    public static final String USER_LOGIN_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_user_login.php";
    /**
     * The login entries differ from each other only in the script name after the shared base. To
     * reach another login script, choose another constant; changing the base would move every
     * entry at once.
     */
    public static final String SCHOOL_LOGIN_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_school_login.php";
    public static final String PARENT_LOGIN_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_parent_login.php";
    public static final String TEACHER_LOGIN_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_teacher_login.php";
    public static final String SCHOOL_PROFILE_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_school_profile.php";
    public static final String STUDENT_PROFILE_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_student_profile.php";
    public static final String TEACHER_PROFILE_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_teacher_profile.php";
    /**
     * The constant says STATS but the script is erp_sms_status.php; when tracing this request on
     * the server side, search by the file name rather than the constant name.
     */
    public static final String SMS_STATS_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_sms_status.php";
    public static final String DRIVER_PROFILE_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_driver_profile.php";
    public static final String GET_FEES_HEAD_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_fees_head.php";
    public static final String FEES_DETAIL_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_fees_detail.php";
    public static final String GET_SUBJECT_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_subject.php";
    public static final String TEACHER_SUBJECTS_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_teacher_subjects.php";
    public static final String ATTENDANCE_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_attendance.php";
    public static final String GET_STAFF_TYPE_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_staff_type.php";
    /**
     * Served by erp_get_teacher.php, a different script from erp_admin_teachers.php behind
     * ADMIN_GET_TEACHERS_URL further down, so the two entries are not interchangeable.
     */
    public static final String GET_TEACHER_CLASS_SECTION_WISE_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_get_teacher.php";
    public static final String DRIVER_ATTENDANCE_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_driver_attendance.php";
    /**
     * The script names here say sent while the constants say SEND; the string values, not the
     * constant names, decide which script a request reaches.
     */
    public static final String SEND_GENERAL_REVIEW_URL = URLConfig.SCHOOL_EXPERTS_URL+"erp_sent_general_review.php";
    public static final String SEND_DAILY_REVIEW_URL = URLConfig.SCHOOL_EXPERTS_URL+"erp_sent_daily_review.php";
    /**
     * Unlike the erp_ prefixed entries around it, this script is fileUpload.php, so a search for
     * the erp_ prefix will not find it.
     */
    public static final String TEACHER_CLASS_WORK_IMAGE_UPLOAD_URL = URLConfig.SCHOOL_EXPERTS_URL + "fileUpload.php";
    /**
     * This value and the next two carry no base: each is a relative folder ending in a slash, so a
     * reader must put a base in front and a file name after it. FATHER_IMAGE_URL names the
     * student_images folder.
     */
    public static final String FATHER_IMAGE_URL = "uploads/student_images/";
    public static final String STAFF_IMAGE_URL = "uploads/staff_images/";
    public static final String SCHOOL_LOGO_URL = "uploads/school_content/logo/";
    /**
     * NOTICE_URL, STUDENT_NOTICE_URL and TEACHER_NOTICE_URL go to three separate scripts, with
     * DRIVER_NOTICE_URL further down as a fourth, and each has its own matching notice-read entry
     * elsewhere in this class.
     */
    public static final String NOTICE_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_notice.php";
    public static final String STUDENT_NOTICE_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_student_notice.php";
    public static final String TEACHER_NOTICE_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_teacher_notice.php";
    public static final String GET_LEAVE_TYPE_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_get_leave_type.php";
    public static final String STUDENT_LEAVE_REQUEST_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_student_leave_request.php";
    public static final String STUDENT_LEAVE_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_student_leave_data.php";
    public static final String TEACHER_STAFF_EXCUSES_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_teacher_staff_excuses.php";
    public static final String DRIVER_STAFF_EXCUSES_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_driver_staff_excuses.php";
    public static final String ADMIN_STAFF_EXCUSES_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_admin_staff_excuses.php";
    public static final String ADMIN_STAFF_ATTENDANCE_SENT_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_admin_staff_attendance_sent.php";
    public static final String TEACHER_ATTENDANCE_SENT_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_teacher_attendance_sent.php";
    public static final String TEACHER_ATTENDANCE_DETAIL_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_teacher_attendance_detail.php";
    public static final String TEACHER_VACATION_REQUEST_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_teacher_vacation_request.php";
    public static final String TEACHER_REMARKS_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_teacher_remarks.php";
    public static final String TEACHER_CLASS_SCHEDULE_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_teacher_class_schedule.php";
    public static final String ADMIN_CLASS_SCHEDULE_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_admin_class_schedule.php";
    public static final String CLASS_SCHEDULE_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_class_schedule.php";
    public static final String STUDENT_NOTICE_READ_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_student_notice_read.php";
    public static final String TEACHER_NOTICE_READ_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_teacher_notice_read.php";
    public static final String STUDENT_NEW_QUERY_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_student_new_query.php";
    public static final String STUDENT_QUERY_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_student_query.php";
    public static final String TEACHER_PARENTS_QUERY_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_teacher_parent_query.php";
    /**
     * The count entries for messages and queries each use their own script, with separate teacher
     * scripts and DRIVER_MESSAGE_COUNT_URL further down. None of them shares a file name with the
     * list entries such as MESSAGE_URL, which uses erp_message.php.
     */
    public static final String MESSAGE_COUNT_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_message_count.php";
    public static final String TEACHER_MESSAGE_COUNT_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_teacher_message_count.php";
    public static final String QUERY_COUNT_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_query_count.php";
    public static final String TEACHER_QUERY_COUNT_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_teacher_query_count.php";
    public static final String TEACHER_MESSAGE_SENT_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_teacher_message_sent.php";
    public static final String MESSAGE_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_message.php";
    public static final String TEACHER_MESSAGE_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_teacher_message.php";
    public static final String ACCOUNT_DETAIL_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_account_detail.php";
    public static final String TEACHER_LEAVE_APP_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_teacher_leave_app.php";
    public static final String GENERAL_REVIEW_LIST_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_review_list.php";
    public static final String DAILY_REVIEW_SUBJECT_LIST_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_daily_review_subject_list.php";
    public static final String DAILY_REVIEW_TEACHER_LIST_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_review_teacher_list.php";
    public static final String ADMIN_GENERAL_REVIEW_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_admin_general_review_list.php";
    public static final String ADMIN_DAILY_REVIEW_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_admin_daily_review_list.php";
    public static final String ADMIN_LEAVE_APP_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_admin_leave_app.php";
    public static final String TEACHER_LEAVE_APPLY_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_teacher_leave_apply.php";
    public static final String DRIVER_LEAVE_APP_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_driver_leave_app.php";
    public static final String ADMIN_LEAVE_APP_SUBMIT_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_admin_leave_app_submit.php";
    public static final String CONTENT_UPLOAD_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_upload_content.php";
    public static final String ADMIN_UPLOAD_VIDEO_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_admin_upload_video.php";
    public static final String CONTENT_UPLOAD_HISTORY_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_upload_content_history.php";
    public static final String DRIVER_LEAVE_APPLY_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_driver_leave_apply.php";
    public static final String ADMIN_UPLOAD_MEDIA_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_admin_upload_media.php";
    public static final String ADMIN_UPLOADED_MEDIA_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_admin_uploaded_media.php";
    public static final String ADMIN_NOTICE_SENT_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_admin_send_notice.php";
    public static final String NOTICE_READ_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_notice_read.php";
    public static final String ADMIN_SMS_LOG_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_admin_sms_log.php";
    public static final String NEWS_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_news.php";
    public static final String CALENDAR_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_calendar.php";
    public static final String ALBUM_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_album.php";
    public static final String MEDIA_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_media.php";
    /**
     * Lacks the _URL suffix its neighbours use but holds a full address like them. Its script,
     * erp_fees_txn_detail.php, is distinct from erp_fees_txn_detail_by_date.php behind
     * ADMIN_FEES_TRANSACTION_REPORT_URL.
     */
    public static final String PAYMENT_HISTORY_TOTAL = URLConfig.SCHOOL_EXPERTS_URL + "erp_fees_txn_detail.php";
    public static final String FEES_DETAIL_PAID_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_fees_detail_paid.php";
    /**
     * erp_student.php here and erp_get_students.php behind GET_CHILDREN_URL are two separate
     * scripts, so the two constants are not aliases of each other.
     */
    public static final String GET_STUDENT_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_student.php";
    public static final String DRIVER_MESSAGE_COUNT_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_driver_message_count.php";
    public static final String DRIVER_MESSAGE_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_driver_message.php";
    public static final String CHANGE_PASSWORD_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_change_password.php";
    public static final String DOWNLOAD_CENTER_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_download_center.php";
    public static final String DOWNLOAD_CENTER_TYPE_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_download_center_type.php";
    public static final String DRIVER_NOTICE_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_driver_notice.php";
    public static final String DRIVER_NOTICE_READ_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_driver_notice_read.php";
    public static final String ADMIN_FEES_REPORT_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_feescollection_rpt.php";
    public static final String ADMIN_FEES_TRANSACTION_REPORT_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_fees_txn_detail_by_date.php";
    public static final String ADMIN_FEES_DUES_REPORT_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_balance_fee_rpt.php";
    public static final String ADMIN_EXAM_RESULT_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_admin_exam_result.php";
    public static final String ADMIN_GET_TEACHERS_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_admin_teachers.php";
    public static final String ADMIN_CLASS_WORK_REPORT_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_admin_class_work_report.php";
    /**
     * erp_get_section.php is a separate script from erp_section.php behind GET_SECTION_URL. The
     * same pairing holds for GET_STAFF_LIST_URL (erp_get_staff.php) against GET_STAFF_URL
     * (erp_staff.php).
     */
    public static final String GET_SECTION_CLASS_WISE_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_get_section.php";
    public static final String ADMIN_DELETE_CLASS_WORK_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_admin_class_work_delete.php";
    /**
     * The four attendance report entries cover students and staff, each by month and by date, with
     * one script for each of the four combinations.
     */
    public static final String ADMIN_ATTENDANCE_MONTH_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_admin_stu_attendance_by_month.php";
    public static final String ADMIN_ATTENDANCE_DATE_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_admin_stu_attendance_by_date.php";
    public static final String ADMIN_ATTENDANCE_STAFF_DATE_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_admin_staff_attendance_by_date.php";
    public static final String ADMIN_ATTENDANCE_STAFF_MONTH_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_admin_staff_attendance_by_month.php";
    public static final String ADMIN_INCOME_REPORT_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_admin_income_report.php";
    public static final String ADMIN_EXPENSE_REPORT_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_admin_expense_report.php";
    public static final String ADMIN_STAFF_DETAIL_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_admin_staff_detail.php";
    public static final String ADMIN_DELETE_ALBUM_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_admin_manage_album_delete.php";
    public static final String ADMIN_MANAGE_ALBUM_URL = URLConfig.SCHOOL_EXPERTS_URL + "erp_admin_manage_album.php";
    public static final String GET_CHILDREN_URL = URLConfig.SCHOOL_EXPERTS_URL+"erp_get_students.php";
    public static final String GET_CLASS_URL = URLConfig.SCHOOL_EXPERTS_URL+"erp_class.php";
    public static final String GET_SECTION_URL = URLConfig.SCHOOL_EXPERTS_URL+"erp_section.php";
    public static final String GET_STAFF_URL = URLConfig.SCHOOL_EXPERTS_URL+"erp_staff.php";
    public static final String GET_STAFF_LIST_URL = URLConfig.SCHOOL_EXPERTS_URL+"erp_get_staff.php";
    public static final String GET_MONTH_URL= URLConfig.SCHOOL_EXPERTS_URL+"erp_month.php";
    public static final String GET_SESSION_URL = URLConfig.SCHOOL_EXPERTS_URL+"erp_session.php";
    /**
     * Class work lookups use four scripts here: history and current, each in a plain and a
     * _subject form. CLASS_WORK_SENT_URL below is not among them, as it carries no base.
     */
    public static final String CLASS_WORK_HISTORY_URL = URLConfig.SCHOOL_EXPERTS_URL+"erp_class_work_history.php";
    public static final String CLASS_WORK_HISTORY_SUBJECT_URL = URLConfig.SCHOOL_EXPERTS_URL+"erp_class_work_history_subject.php";
    public static final String CLASS_WORK_URL= URLConfig.SCHOOL_EXPERTS_URL+"erp_class_work.php";
    public static final String CLASS_WORK_SUBJECT_URL = URLConfig.SCHOOL_EXPERTS_URL+"erp_class_work_subject.php";
    /**
     * Built on the second base from URLConfig and ending in images/, so a reader appends only a
     * file name. ALBUM_PHOTO_URL below equals this value followed by media/.
     */
    public static final String PHOTO_URL = URLConfig.GYANMANI_TECHNOLOGY_URL+"images/";
    /**
     * A relative path to a PHP script under uploads/class_work/ with no base in front, unlike the
     * other script entries, so whatever reads it decides what it is resolved against.
     */
    public static final String CLASS_WORK_SENT_URL = "uploads/class_work/erp_class_work_sent.php";
    public static final String GET_EXAM_URL = URLConfig.SCHOOL_EXPERTS_URL+"erp_exam.php";
    public static final String ASSIGNMENT_URL = URLConfig.SCHOOL_EXPERTS_URL+"erp_assignment.php";
    public static final String EXAM_SCHEDULE_URL = URLConfig.SCHOOL_EXPERTS_URL+"erp_exam_schedule.php";
    public static final String EXAM_LIST_URL = URLConfig.SCHOOL_EXPERTS_URL+"erp_exam_list.php";
    public static final String EXAM_SCHEDULE_DETAIL_URL = URLConfig.SCHOOL_EXPERTS_URL+"erp_exam_schedule_detail.php";
    public static final String EXAM_RESULT_DETAIL_URL = URLConfig.SCHOOL_EXPERTS_URL+"erp_exam_result_detail.php";
    public static final String ALBUM_PHOTO_URL = URLConfig.GYANMANI_TECHNOLOGY_URL+"images/media/";
    /**
     * Names a .gif file under the API base rather than a PHP script.
     */
    public static final String BIRTHDAY_BACKGROUND_URL = URLConfig.SCHOOL_EXPERTS_URL+"seven.gif";
    /**
     * All values in this class are compile-time constants with no dependence on one another's
     * order, so a new entry can be placed anywhere in the class.
     */
    public static final String BIRTHDAY_LIST_URL = URLConfig.SCHOOL_EXPERTS_URL+"erp_birthday_list.php";
}
