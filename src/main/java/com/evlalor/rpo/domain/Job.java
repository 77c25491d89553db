/*
 * Mutable holder for one job posting: each field is private and reached through its own getter and
 * setter, which assign or return it with no checks, conversion or copying. Several fields come in
 * pairs, one numeric and one String, such as jobType and jobTypeStr, datStart and dateStartStr,
 * modifyAt and modifyAtStr, applyStatus and applyStatusStr; the class stores each half
 * independently, so nothing keeps a pair consistent and callers that change one must set the
 * other. Lists are kept by reference and stay null until set, and every field starts at its Java
 * default.
 */
package com.evlalor.rpo.domain;

import java.util.List;

public class Job {

    /**
     * Starts at 0 and stays 0 until setmId runs, so 0 cannot be told apart from an id that was
     * never set.
     */
    private int mId;
    private int userId;
    private int cityId;
    private int companyId;
    private int listingStatus;
    private String title;
    private String contractNo;
    /**
     * Paired with jobTypeStr, which setJobType leaves untouched; set both when the job type
     * changes.
     */
    private int jobType;
    /**
     * Paired with unitTypeStr; neither setter updates the other.
     */
    private int unitType;
    /**
     * A long whose text twin is dateStartStr; the accessors keep this exact spelling, getDatStart
     * and setDatStart.
     */
    private long datStart;
    /**
     * A long paired with dateEndStr; deadLine is a further String that is also not linked to this
     * value.
     */
    private long dateEnd;

    /**
     * The four time-of-day values are plain Strings with no format enforced here, so any text, or
     * null, is accepted.
     */
    private String amTimeStart;
    private String amTimeEnd;
    /**
     * Spelled with a lower-case s, as are setPmTimestart and getPmTimestart; pmTimeend and its
     * accessors follow the same pattern.
     */
    private String pmTimestart;
    private String pmTimeend;
    private String workTimeRemark;
    /**
     * hireNumber, hiredNumber, fullHireNumber and isFull are four independent ints; isFull is not
     * derived from the counts and is not updated when they change.
     */
    private int hireNumber;
    /**
     * Paired with genderStr; setGender does not touch it.
     */
    private int gender;
    private int salaryType;
    /**
     * Stored as a double, so decimal amounts can be inexact, e.g. 0.1 + 0.2 evaluates to
     * 0.30000000000000004.
     */
    private double salary;
    private String salaryUnit;  //单位
    private String workingHours;

    /**
     * Paired with paymentTypeStr and stored independently of it.
     */
    private int paymentType;
    private String paymentRemark;
    private String jobContent;
    private String jobDemand;
    private String deadLine;
    private String contactPerson;
    private String contactPhone;
    /**
     * createAt and modifyAt are ints, unlike the long datStart and dateEnd, so they cannot hold
     * values above 2,147,483,647; only modifyAt has a String twin, modifyAtStr.
     */
    private int createAt;
    private int modifyAt;
    private String cookieId;
    /**
     * Held as a long number, not text; setIp stores whatever value it receives.
     */
    private long ip;
    /**
     * An int rather than a boolean, like isFull, isActivityEnd, supportInvite and hasSubsidy; each
     * starts at 0.
     */
    private int isPrepaid;
    private int adTypes;
    private int asStatus;
    /**
     * salaryRanking and serviceFeePercent are Strings, so a caller must parse them before doing
     * any arithmetic.
     */
    private String salaryRanking;
    private String serviceFeePercent;
    private int ownerId;
    private int skipAt;
    private String auditReason;
    /**
     * This text and the int hasSubsidy are separate fields; setting one leaves the other as it
     * was.
     */
    private String subsidy;
    private int cooperationType;

    private String image;

    /**
     * These Str fields are set independently of datStart, dateEnd, modifyAt and applyStatus;
     * nothing here formats or parses between them.
     */
    private String dateStartStr;
    private String dateEndStr;
    private String modifyAtStr;
    private String applyStatusStr;
    private int applyStatus;
    private int isActivityEnd;
    private int isFull;
    private int fullHireNumber;
    private int hiredNumber;

    /**
     * 企业全称
     */
    private String corpName;

    /**
     * job 职位名称
     */
    private String jobTypeStr;

    /**
     * job 性别要求
     */
    private String genderStr;

    /**
     * job 薪资类型
     */
    private String salaryTypeStr;

    /**
     * job 结算方式
     */
    private String paymentTypeStr;

    /**
     * job 工作时间单位
     */
    private String unitTypeStr;

    /**
     * job 工作地址
     */
    private String postArea;
    /**
     * distanceInt and the String distanceLong are separate; neither setter derives one from the
     * other.
     */
    private int distanceInt;
    private String distanceLong;
    /**
     * postAddrKey and addrId are plain ints stored as given; nothing here looks them up in
     * postAddrList.
     */
    private int postAddrKey;
    private int addrId;
    /**
     * 面试地址
     */
    private List<InterviewAddr> interviewAddrList;

    /**
     * 工作地址列表
     */
    private List<JobAddr> postAddrList;

    /**
     * 支持邀请
     */
    private int supportInvite;

    /**
     * 有津贴
     */
    private int hasSubsidy;

    /**
     * job 职位标签
     */
    private List<String> postTags;

    /**
     * Like every setter below, a bare assignment with no range, null or format check.
     */
    public void setmId(int mId) {
        this.mId = mId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setListingStatus(int listingStatus) {
        this.listingStatus = listingStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public void setJobType(int jobType) {
        this.jobType = jobType;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public void setDatStart(long datStart) {
        this.datStart = datStart;
    }

    public void setDateEnd(long dateEnd) {
        this.dateEnd = dateEnd;
    }

    public void setAmTimeStart(String amTimeStart) {
        this.amTimeStart = amTimeStart;
    }

    public void setAmTimeEnd(String amTimeEnd) {
        this.amTimeEnd = amTimeEnd;
    }

    public void setPmTimestart(String pmTimestart) {
        this.pmTimestart = pmTimestart;
    }

    public void setPmTimeend(String pmTimeend) {
        this.pmTimeend = pmTimeend;
    }

    public void setWorkTimeRemark(String workTimeRemark) {
        this.workTimeRemark = workTimeRemark;
    }

    public void setHireNumber(int hireNumber) {
        this.hireNumber = hireNumber;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setSalaryType(int salaryType) {
        this.salaryType = salaryType;
    }

    public void setSalary(double salary) {
        this.salary = salary;
    }

    public void setSalaryUnit(String salaryUnit) {
        this.salaryUnit = salaryUnit;
    }

    public void setWorkingHours(String workingHours) {
        this.workingHours = workingHours;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public void setPaymentRemark(String paymentRemark) {
        this.paymentRemark = paymentRemark;
    }

    public void setJobContent(String jobContent) {
        this.jobContent = jobContent;
    }

    public void setJobDemand(String jobDemand) {
        this.jobDemand = jobDemand;
    }

    public void setDeadLine(String deadLine) {
        this.deadLine = deadLine;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setCreateAt(int createAt) {
        this.createAt = createAt;
    }

    public void setModifyAt(int modifyAt) {
        this.modifyAt = modifyAt;
    }

    public void setCookieId(String cookieId) {
        this.cookieId = cookieId;
    }

    public void setIp(long ip) {
        this.ip = ip;
    }

    public void setIsPrepaid(int isPrepaid) {
        this.isPrepaid = isPrepaid;
    }

    public void setAdTypes(int adTypes) {
        this.adTypes = adTypes;
    }

    public void setAsStatus(int asStatus) {
        this.asStatus = asStatus;
    }

    public void setSalaryRanking(String salaryRanking) {
        this.salaryRanking = salaryRanking;
    }

    public void setServiceFeePercent(String serviceFeePercent) {
        this.serviceFeePercent = serviceFeePercent;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public void setSkipAt(int skipAt) {
        this.skipAt = skipAt;
    }

    public void setAuditReason(String auditReason) {
        this.auditReason = auditReason;
    }

    public void setSubsidy(String subsidy) {
        this.subsidy = subsidy;
    }

    public void setCooperationType(int cooperationType) {
        this.cooperationType = cooperationType;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    /**
     * Changes only the text; salaryType keeps its old int.
     */
    public void setSalaryTypeStr(String salaryTypeStr) {
        this.salaryTypeStr = salaryTypeStr;
    }

    public void setJobTypeStr(String jobTypeStr) {
        this.jobTypeStr = jobTypeStr;
    }

    public void setPaymentTypeStr(String paymentTypeStr) {
        this.paymentTypeStr = paymentTypeStr;
    }

    public void setUnitTypeStr(String unitTypeStr) {
        this.unitTypeStr = unitTypeStr;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list appear in this Job;
     * setInterviewAddrList and setPostAddrList behave the same way.
     */
    public void setPostTags(List<String> postTags) {
        this.postTags = postTags;
    }

    public void setGenderStr(String genderStr) {
        this.genderStr = genderStr;
    }

    public void setPostArea(String postArea) {
        this.postArea = postArea;
    }

    public void setDistanceInt(int distanceInt) {
        this.distanceInt = distanceInt;
    }

    public void setDistanceLong(String distanceLong) {
        this.distanceLong = distanceLong;
    }

    public void setPostAddrKey(int postAddrKey) {
        this.postAddrKey = postAddrKey;
    }

    public void setAddrId(int addrId) {
        this.addrId = addrId;
    }

    public void setInterviewAddrList(List<InterviewAddr> interviewAddrList) {
        this.interviewAddrList = interviewAddrList;
    }

    public void setPostAddrList(List<JobAddr> postAddrList) {
        this.postAddrList = postAddrList;
    }

    public void setSupportInvite(int supportInvite) {
        this.supportInvite = supportInvite;
    }

    public void setHasSubsidy(int hasSubsidy) {
        this.hasSubsidy = hasSubsidy;
    }

    public void setHiredNumber(int hiredNumber) {
        this.hiredNumber = hiredNumber;
    }

    public void setFullHireNumber(int fullHireNumber) {
        this.fullHireNumber = fullHireNumber;
    }

    public void setIsFull(int isFull) {
        this.isFull = isFull;
    }

    public void setIsActivityEnd(int isActivityEnd) {
        this.isActivityEnd = isActivityEnd;
    }

    /**
     * Leaves applyStatusStr unchanged; call setApplyStatusStr as well when the status changes.
     */
    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public void setApplyStatusStr(String applyStatusStr) {
        this.applyStatusStr = applyStatusStr;
    }
    
    /**
     * Does not parse into modifyAt, which keeps its old int value.
     */
    public void setModifyAtStr ( String modifyAtStr) {
        this.modifyAtStr = modifyAtStr;
    }
    
    public void setDateEndStr ( String dateEndStr ) {
        this.dateEndStr = dateEndStr;
    }
    
    public void setDateStartStr ( String dateStartStr ) {
        this.dateStartStr = dateStartStr;
    }
    
    
    /**
     * Like every getter below, returns the field exactly as stored.
     */
    public int getmId() {
        return mId;
    }

    public int getUserId() {
        return userId;
    }

    public int getCityId() {
        return cityId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public int getListingStatus() {
        return listingStatus;
    }

    public String getTitle() {
        return title;
    }

    public String getContractNo() {
        return contractNo;
    }

    public int getJobType() {
        return jobType;
    }

    public int getUnitType() {
        return unitType;
    }

    /**
     * Returns 0 if setDatStart was never called.
     */
    public long getDatStart() {
        return datStart;
    }

    public long getDateEnd() {
        return dateEnd;
    }

    public String getAmTimeStart() {
        return amTimeStart;
    }

    public String getAmTimeEnd() {
        return amTimeEnd;
    }

    public String getPmTimestart() {
        return pmTimestart;
    }

    public String getPmTimeend() {
        return pmTimeend;
    }

    public String getWorkTimeRemark() {
        return workTimeRemark;
    }

    public int getHireNumber() {
        return hireNumber;
    }

    public int getGender() {
        return gender;
    }

    public int getSalaryType() {
        return salaryType;
    }

    /**
     * Returns 0.0 if setSalary was never called.
     */
    public double getSalary() {
        return salary;
    }

    public String getSalaryUnit() {
        return salaryUnit;
    }

    public String getWorkingHours() {
        return workingHours;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public String getPaymentRemark() {
        return paymentRemark;
    }

    public String getJobContent() {
        return jobContent;
    }

    public String getJobDemand() {
        return jobDemand;
    }

    public String getDeadLine() {
        return deadLine;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public int getCreateAt() {
        return createAt;
    }

    public int getModifyAt() {
        return modifyAt;
    }

    public String getCookieId() {
        return cookieId;
    }

    public long getIp() {
        return ip;
    }

    public int getIsPrepaid() {
        return isPrepaid;
    }

    public int getAdTypes() {
        return adTypes;
    }

    public int getAsStatus() {
        return asStatus;
    }

    public String getSalaryRanking() {
        return salaryRanking;
    }

    public String getServiceFeePercent() {
        return serviceFeePercent;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public int getSkipAt() {
        return skipAt;
    }

    public String getAuditReason() {
        return auditReason;
    }

    public String getSubsidy() {
        return subsidy;
    }

    public int getCooperationType() {
        return cooperationType;
    }

    public String getImage() {
        return image;
    }

    public String getCorpName() {
        return corpName;
    }

    public String getSalaryTypeStr() {
        return salaryTypeStr;
    }

    public String getJobTypeStr() {
        return jobTypeStr;
    }

    public String getPaymentTypeStr() {
        return paymentTypeStr;
    }

    public String getUnitTypeStr() {
        return unitTypeStr;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it alter this Job; null if
     * setPostTags was never called.
     */
    public List<String> getPostTags() {
        return postTags;
    }

    public String getGenderStr() {
        return genderStr;
    }

    public String getPostArea() {
        return postArea;
    }

    public int getDistanceInt() {
        return distanceInt;
    }

    public String getDistanceLong() {
        return distanceLong;
    }

    public int getPostAddrKey() {
        return postAddrKey;
    }

    public int getAddrId() {
        return addrId;
    }

    /**
     * Same reference and null behaviour as getPostTags.
     */
    public List<InterviewAddr> getInterviewAddrList() {
        return interviewAddrList;
    }

    public List<JobAddr> getPostAddrList() {
        return postAddrList;
    }

    public int getSupportInvite() {
        return supportInvite;
    }

    public int getHasSubsidy() {
        return hasSubsidy;
    }

    public int getHiredNumber() {
        return hiredNumber;
    }

    public int getFullHireNumber() {
        return fullHireNumber;
    }

    public int getIsFull() {
        return isFull;
    }

    public int getIsActivityEnd() {
        return isActivityEnd;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public String getApplyStatusStr() {
        return applyStatusStr;
    }

    public String getModifyAtStr() {
        return modifyAtStr;
    }

    public String getDateEndStr() {
        return dateEndStr;
    }

    public String getDateStartStr() {
        return dateStartStr;
    }
}
