package com.lanlalix.android.GnMemoG.gd;

/**
 * Shared codes for Drive backup and restore. Progress states use 100–105, backup errors 1001–1007
 * and restore errors 2001–2007, so a code's range shows its flow and whether it failed.
 */
public class GDConfig {

    public static final String BACKUP_STATUS = "BACKUP_STATUS";

    public static final int BACKUP_STATUS_201 = 201;
    public static final int BACKUP_STATUS_202 = 202;

    /**
     * These error codes are strings because GD_GetMetadata reports its HTTP code to onError as a
     * string.
     */
    public static final String GD_ERRORCDOE_401 = "401";   // 권한없는 파일
    public static final String GD_ERRORCDOE_403 = "403";   // 최대개수 초과
    public static final String GD_ERRORCDOE_404 = "404";   // 삭제된 파일


    public static final String BACKUP_FOLDER = "memog_backup";
    public static final String GD_CATEGORY = "GD_CATEGORY";
    public static final String GD_TXT_NAME = "GDRIVE_BACKUP";
    public static final String GD_FOLDE_IDS = "GD_FOLDE_IDS";


    public static final int GD_BACKUP_START = 100;  // 백업 시작
    public static final int GD_BACKUP_COMPLETE = 101;  // 백업 완료
    public static final int GD_BACKUP_ERROR_1001 = 1001;  // 폴더 생성 오류
    public static final int GD_BACKUP_ERROR_1002 = 1002;  // 폴더 존재 오류
    public static final int GD_BACKUP_ERROR_1003 = 1003;  // 백업파일 업로드 오류
    public static final int GD_BACKUP_ERROR_1004 = 1004;  // TXT 업로드 오류
    public static final int GD_BACKUP_ERROR_1005 = 1005;  // TXT 업데이트 오류
    public static final int GD_BACKUP_ERROR_1006 = 1006;  // 파일 삭제 오류
    public static final int GD_BACKUP_NETWORK_ERROR = 1007;  // Network 오류
    public static final int GD_BACKUP_STOP = 102;  // 백업 중지

    public static final int GD_RESTORE_START = 103;  // 복원 시작
    public static final int GD_RESTORE_COMPLETE = 104;  // 복원 완료
    public static final int GD_RESTORE_ERROR_2001 = 2001;
    public static final int GD_RESTORE_ERROR_2002 = 2002;
    public static final int GD_RESTORE_ERROR_2003 = 2003;
    public static final int GD_RESTORE_ERROR_2004 = 2004;
    public static final int GD_RESTORE_ERROR_2005 = 2005;
    public static final int GD_RESTORE_ERROR_2006 = 2006;
    public static final int GD_RESTORE_ERROR_2007 = 2007;
    public static final int GD_RESTORE_NETWORK_ERROR = 2007;  // Network 오류
    public static final int GD_RESTORE_STOP = 105;  // 복원 중지


}
