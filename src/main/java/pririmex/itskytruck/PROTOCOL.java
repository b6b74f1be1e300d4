package pririmex.itskytruck;

/**
 * Numeric codes exchanged with the server. PT_ values give the packet type, PE_ values the result
 * and PST_ values the request subtype. The groups reuse numbers such as 101, so a value only has
 * meaning together with the field it came from.
 */
public class PROTOCOL
{
	/**
	 * These go in as the type in SendPacket.AddType, paired with a PST_ subtype, for example
	 * PT_REQUEST with PST_ORDER_SIDO_CNT. Changing a value changes what is sent, so both ends must
	 * agree on it.
	 */
	public static final int PT_REQUEST 							= 101;
	public static final int PT_RESPONSE 						= 102;
	public static final int PT_OK 								= 103;
	public static final int PT_CANCEL 							= 104;
	public static final int PT_ERROR 							= 105;
	public static final int PT_DATA 							= 106;
	public static final int PT_MESSAGE 							= 107;

	/**
	 * Result codes run from 100 to 135 with no gaps, so the next free value is 136.
	 */
	public static final int PE_INVALID_VERSION 					= 100;
	public static final int PE_LOGIN_FAILED 					= 101;
	public static final int PE_ORDER_NOT_FOUND					= 102;
	public static final int PE_ALREADY_ALLOCATED 				= 103;
	public static final int PE_INVALID_ORDER 					= 104;
	public static final int PE_DEST_LIST_NOT_FOUND 				= 105;
	public static final int PE_OK 								= 106;
	public static final int PE_ERROR							= 107;
	public static final int PE_NO_DATA							= 108;
	public static final int PE_TIMEOUT_ERROR					= 109;
	public static final int PE_ORDER_ONLY_MAN					= 110;
	public static final int PE_NO_CHARGE						= 111;
	public static final int PE_NOT_COMPLETE_ORDER				= 112;
	public static final int PE_NO_LIMITS						= 113;
	public static final int PE_ATTENDANCE						= 114;
	public static final int PE_QUERY_ERROR						= 115;
	public static final int PE_DUPLICATE_DATE					= 116;
	public static final int PE_LOGIN_OK							= 117;
	public static final int PE_OK_HELP_ME						= 118;	// 콜 요청 열림
	public static final int PE_ALREADY_HELP_ME					= 119;	// 콜 요청 닫음
	public static final int PE_LOCATION_CHANGED					= 120;	// 위치 변경
	public static final int PE_INVALID_PROTOCOL					= 121;	// Return Command null
	public static final int PE_UNDEFINED_PROTOCOL				= 122;	// 정의 되지 않은 프로토콜
	public static final int PE_CONNECTION_CLOSE					= 123;	// 소켓 접속 끊어진...
	public static final int PE_CLOSE							= 124;	// 접속 종료
	public static final int PE_NO_ATTENDANCE					= 125;	// 근태신고를 하지 않음
	public static final int PE_OK_CONNECTION					= 126;	// 접속 가능
	public static final int PE_ALREADY_CONNECTION				= 127;	// 이동 중
	public static final int PE_MY_LOAD							= 128;	// 이전 배차완료 된 화물이 존재(배차 못받음)
	public static final int PE_POSITION_SAVE					= 129;	// 좌표 변경
	public static final int PE_NO_POSITION						= 130;	// 등록된 좌표 없음
	public static final int PE_NO_RIDER							= 131;	// 라이더 정보 없음
	public static final int PE_NO_CUSTOMER						= 132;	// 고객 정보 없음
	public static final int PE_FAIL_ALLOCATE					= 133;	// 배차 실패
	public static final int PE_ATTENDANCE_TIME					= 134;	// 출근시간이 되지 않음
	public static final int PE_PUNCHOUT_TIME					= 135;	// 퇴근시간이 되지 않음

	/**
	 * Request subtypes are not contiguous and not always in order (147 is listed after 148). Check
	 * the whole list before choosing a new number.
	 */
	public static final int PST_LOGIN							= 101;	// 로그인
	public static final int PST_ORDER_SUCH						= 102;	// 오더 리스트 검색
	public static final int PST_ORDER_BAECHA					= 103;	// 화물 수락
	public static final int PST_ORDER_PICKUP					= 104;	// 화물 픽업완료
	public static final int PST_ORDER_COMP						= 105;	// 화물 배송완료
	public static final int PST_ORDER_DETAIL					= 106;	// 오더 상세정보
	public static final int PST_ORDER_COMP_SUCH					= 107;	// 배송완료 오더정보 검색
	public static final int PST_CAR_ORDER_SUCH					= 108;	// 오더 리스트 검색
	public static final int PST_CAR_ORDER_DETAIL				= 109;	// 오더 상세정보
	public static final int PST_CAR_ORDER_INSERT				= 110;	// 자가용 구정보 등록
	public static final int PST_CAR_ORDER_UPDATE				= 111;	// 자가용 구정보 수정
	public static final int PST_BOARD_SUCH						= 112;	// 게시판
	public static final int PST_BOARD_DETAIL					= 113;	// 게시판 상세
	public static final int PST_CAR_TYPE						= 114;	// 차종 리스트
	public static final int PST_CAR_WEIGHT						= 115;	// 톤수 리스트
	public static final int PST_GUNGU_SUCH						= 116;	// 군구 리스트
	public static final int PST_DONG_SUCH						= 117;	// 동리 리스트
	
	public static final int PST_CAR_MSG_SUCH					= 118;	// 쪽지 리스트
	public static final int PST_CAR_MSG_DETAIL					= 119;	// 쪽지 상세	
	public static final int PST_RIDER_INFORMATION				= 120;	// 라이더 로그인 검색	
	public static final int PST_CAR_AMT_SUCH					= 121;
	public static final int PST_ORDER_PACK_SUCH					= 122;	// 패키지 주문 내역 검색
	public static final int PST_ORDER_CANCEL					= 123;	// 주문오더 취소	
	public static final int PST_CAR_BANK_INFO					= 124;
	public static final int PST_CAR_TRANS_AMT					= 125;
	public static final int PST_AMT_LOG_SUCH					= 126;
	public static final int PST_COMP_INFO						= 127;	// 회사 정보 검색
	
	public static final int PST_CAR_ORDER_CANCEL				= 128;	// 자가용 화물 취소
	public static final int PST_ORDER_COMP_SUCH2				= 129;	// 화물검색 (기사명 포함)
	public static final int PST_GET_TAX_LIST					= 130;	// 세금계산서 내용 검색
	public static final int PST_UPDATE_TAX_GBN					= 131;	// 세금계산서 (수신) 동의 정보 RESET
	public static final int PST_SIDO_LIST						= 132;	// 시/도 리스트 검색
	public static final int PST_CAR_ORDER_INSERT_NEW			= 133;	// 자가용 화물등록
	public static final int PST_CAR_ORDER_UPDATE_NEW			= 134;	// 자가용 화물수정	
	public static final int PST_REGISTRATION					= 136;	// 신규 등록
	public static final int PST_CAR_TYPE_GROUP					= 137;	// 등록 차종 그룹핑 리스트
	public static final int PST_CAR_WEIGHT_LIST_GROUP			= 138;	// 차종에 따른 톤수 정보
	public static final int PST_BAECHA_RIDER_INFORMATION		= 139;	// 배차 가능한 기사 찾기
	public static final int PST_BAECHA_RIDER_INFORMATION_K		= 140;	// 리플레쉬 콜 (기사 정보 새로 업데이트) 
	public static final int PST_BAECHA_RIDER_INFORMATION_Q		= 141;	// 수동 배차 콜 검색
	
	public static final int PST_BOARD_SUCH_NEW					= 142;	// 게시판
	public static final int PST_BOARD_DETAIL_NEW				= 143;	// 게시판 상세
	public static final int PST_UPDATE_BOARD_CONFIRM			= 144;	// 게시판 확인
	
	public static final int PST_UPDATE_CAR_INFO					= 148;	// 법인 1톤 반품처리
	public static final int PST_GET_CAR_INFO					= 147;	// 차량 소유주 정보 검색(법인 1톤 반품)	
	public static final int PST_CALLCENTER_INFO					= 149;	// 콜센터 정보 검색 (별도 요청)
	public static final int PST_COMP_CODE_FIND					= 150;	// 양도전 사업자 검색
	public static final int PST_GET_ORDER_COMP_LIST				= 151;	// 배송완료 화물 리스트(세금계산서 발행시 사용) II
	public static final int PST_INSERT_MOBILE_TAX_MAST			= 152;	// 모바일 세금계산서
	public static final int PST_INSERT_TAXBILL					= 153;	// 팩스 전송
	public static final int PST_DELETE_MOBILE_TAX_MAST			= 154;	// 임시저장 내용 삭제
	public static final int PST_MOBILE_GET_TAX_LIST				= 155;	// 임시저장 세금계산서 검색
	public static final int PST_INSERT_ORDER_TAX				= 156;	// 모바일 세금계산서 등록
	public static final int PST_INSERT_CAR_POOL_3000			= 157;

	public static final int PST_CALLCENTER_INFO_NEW				= 160;	// 콜센터 정보 검색
	public static final int PST_BAECHA_RIDER_INFORMATION_NEW	= 161;	// 강제 배차 기사 세부 검색

	public static final int PST_ORDER_BAECHA_AND_PICKUP			= 171;	// 당일 주문건 기사 배차 및 픽업 완료 처리
	public static final int PST_DORDER_DETAIL_NON				= 170;	// 당일 주문건 데이터 검색
	public static final int PST_BOARD_GROUP_LIST				= 172;	// 운송그룹 별 게시판 리스트 검색
	public static final int PST_ONLINE_MEMBER					= 173;	// 온라인 등록 기사 리스트
	public static final int PST_RIDERMONEY_INFO					= 174;	// 당일주문 일별 기사정보 검색
	public static final int PST_ORDER_SUCH2						= 175;	// 배차 주문한 매출 검색
	/**
	 * OrderLocation2 sends this subtype and also dispatches the reply by it.
	 */
	public static final int PST_ORDER_SIDO_CNT					= 176;	// 상/하차지 시/도 별 주문건 합계
	public static final int PST_INSERT_ORDER_SM					= 177;	// 주문등록시 회신번호 저장
	public static final int PST_UPDATE_ORDER_SM					= 178;	// SMS_TABLE 테이블에 발송/배차 체크하여서 상태값변경
	public static final int PST_CAR_AMT_SUCH_NEW				= 179;	// 나의 예치금 현황 및 리스트(날짜 선택)
	public static final int PST_SMS_RULE_SEND_TELNO				= 184;	// 발송번호 리스트/회신번호 리스트 검색(새로운 검색 BSR058S, BSR059S)
	
	
	// 외부에서만 이용
	public static final int PST_SIGN_SAVE_START					= 992;	// 서명 저장 처리
	/**
	 * Values 991 to 999 are kept well apart from the regular range, which ends at 184, so the two
	 * ranges cannot collide.
	 */
	public static final int PST_SIGN_SAVE						= 993;	// 서명 저장 처리
	public static final int PST_SIGN_SAVE_END					= 994;	// 서명 저장 처리
	public static final int PST_UPDATE_SIGN						= 995;	// 서명 정보 업데이트
	public static final int PST_RIDER_GPS_DATA					= 991;	// 2유통 기사 정보
	public static final int PST_GPS_DATA						= 998;
	public static final int PST_MESSAGE_READ					= 997;	// 쪽지 읽음처리
	public static final int PST_MESSAGE							= 996;	// 쪽지 오는 경우 상세 내용 요청	
	public static final int PST_CONNECTION_CLOSE				= 999;	// 접속 종료
}
