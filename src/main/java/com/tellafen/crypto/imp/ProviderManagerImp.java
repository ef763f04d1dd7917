/*
 * Holds the list of cryptographic providers and gathers their devices, containers and certificates
 * behind one lazily filled cache chain. Providers are added with a check on config name, then
 * initialize starts the UI thread and initializes each provider. listDevice, listContainer and
 * listCert each fill their own level and call the level above when it is still null, so a call
 * such as getCertCount alone can trigger initialization, device listing, device opening and
 * container listing. closeAllDevice and reset drop the cached lists and the selectCert and
 * selectDevice choices, which the select methods otherwise reuse unless reSelect is true.
 */
package com.tellafen.crypto.imp;

import android.content.Context;
import android.util.Log;

import com.tellafen.crypto.Cert;
import com.tellafen.crypto.CertSelect;
import com.tellafen.crypto.Container;
import com.tellafen.crypto.Device;
import com.tellafen.crypto.DeviceListener;
import com.tellafen.crypto.DeviceSelect;
import com.tellafen.crypto.FileType;
import com.tellafen.crypto.Login;
import com.tellafen.crypto.Progress;
import com.tellafen.crypto.Provider;
import com.tellafen.crypto.ProviderManager;
import com.tellafen.crypto.Version;
import com.tellafen.crypto.config.CryptoConfig;
import com.tellafen.crypto.config.CryptoConfigListener;
import com.tellafen.crypto.config.VersionChecker;
import com.tellafen.crypto.exception.CancelException;
import com.tellafen.crypto.exception.CryptoConfigException;
import com.tellafen.crypto.exception.DeviceException;
import com.tellafen.crypto.exception.NoCertExistException;
import com.tellafen.crypto.exception.NoDeviceExistException;
import com.tellafen.crypto.exception.PendingException;
import com.tellafen.crypto.exception.VersionCheckException;
import com.tellafen.crypto.imp.config.CryptoConfigFactoryImp;
import com.tellafen.crypto.imp.file.ProviderFile;
import com.tellafen.crypto.imp.ui.DefaultCertSelect;
import com.tellafen.crypto.imp.ui.DefaultDeviceSelect;
import com.tellafen.crypto.imp.ui.DefaultLogin;
import com.tellafen.crypto.imp.ui.DefaultProgress;
import com.tellafen.crypto.imp.ui.UIThread;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供者管理的实现类
 * 
 */
public class ProviderManagerImp implements ProviderManager {
	/**
	 * Providers are kept in insertion order, and the device, container and certificate lists
	 * follow that order.
	 */
	private List<Provider> providers = new ArrayList<Provider>();
    /**
     * One selection is shared by selectCert, selectSignCert and selectEncryptCert, and it is
     * cleared whenever listed devices are closed.
     */
    private Cert selectCert = null;
    private Device selectDevice = null;
    private Context context;
    /**
     * Set only after every provider has initialized; finalize clears it.
     */
    private boolean inited=false;
    /**
     * Null means not yet listed, so getDevices, getContainers and getCerts return null until the
     * matching list method has run.
     */
    private List<Device> devices;
    private List<Container> containers;
    private List<Cert> certs;
    private Login defaultLogin=null;
    private Progress defaultProgress=null;
    private boolean enableProgress=false;
    private DeviceListener listener;

    /**
     * Only empties the list: providers are not finalized, and inited, cached devices and
     * selections are kept.
     */
    public void clearProviders() {
		providers.clear();
	}
    /**
     * 增加一个提供者
     */
    public void addProvider(Provider provider) {
        // The manager is set before the duplicate check, so a provider rejected as a duplicate
        // still points at this manager; the first provider with a given config name wins.
        provider.setManager(this);
        for (Provider p : providers) {
			if(p.getConfig().getName().equals(provider.getConfig().getName())){
				//已存在
				return;
			}
		}
        providers.add(provider);
    }
    
    /**
     * 增加多个提供者
     */
    public void addProviders(List<Provider> providers) {
        for (Provider p : providers) {
            addProvider(p);
        }
    }
    
    /**
     * 取得所有提供者
     */
	public List<Provider> getProviders() {
		// The live list is returned, so changes made by the caller affect this manager.
		return providers;
	}

    /**
     * 设置所有提供者
     */
	public void setProviders(List<Provider> providers) {
		// The caller's list is taken as is, without the name check of addProvider, and a reference
		// to it is kept rather than a copy.
		for (Provider p : providers) {
			p.setManager(this);
		}		
		this.providers = providers;
	}
	
    /**
     * 从辅助证书助手定义文件中创建所有提供者
     * 
     */
	public void addProvidersFromAssistor(Context context) throws CryptoConfigException {
		// A new CryptoConfigFactoryImp reads the definition on each call, and its providers go
		// through addProvider, so names already present are skipped.
		addProviders(new CryptoConfigFactoryImp().createFromAssistor(context).createProviders());
	}

    /**
     * 从辅助证书助手定义文件中创建所有提供者，支持异步版本控制
     * 
     */
	public void addProvidersFromAssistor(Context context,CryptoConfigListener listener,VersionChecker checker) throws CryptoConfigException, VersionCheckException, PendingException {
		addProviders(new CryptoConfigFactoryImp().createFromAssistor(context,listener,checker).createProviders());
	}
	
    /**
     * 从配置文件中创建所有提供者
     * 
     */
	public void addProvidersFromConfig(CryptoConfig config){
		addProviders(config.createProviders());
	}
    
	public void setDefaultLogin(Login defaultLogin) {
		this.defaultLogin = defaultLogin;
	}

	public Login getDefaultLogin() {
		// When none is set, a new DefaultLogin is built on every call and is not stored.
		return defaultLogin!=null?defaultLogin:new DefaultLogin();
	}

	public Progress getDefaultProgress() {
		// The stored progress gets the current context on every call, so a context set later still
		// reaches it.
		if(defaultProgress!=null) {
			defaultProgress.setContext(context);
			return defaultProgress;
		}else {
			// A DefaultProgress is created and kept the first time, so later calls return the same
			// object.
			setDefaultProgress(new DefaultProgress());
			return defaultProgress;
		}
	}

	public void setDefaultProgress(Progress defaultProgress) {
		this.defaultProgress = defaultProgress;
		// A null argument throws NullPointerException here.
		this.defaultProgress.setContext(context);
	}
	
	public boolean isEnableProgress() {
		return enableProgress;
	}
	public void setEnableProgress(boolean enableProgress) {
		this.enableProgress = enableProgress;
	}
	public void reset(){
		// closeAllDevice clears only when devices were listed; the lines below also clear
		// containers, certs and both selections when devices is null.
		closeAllDevice();
		
		containers = null;
		certs = null;
		selectCert = null;
		selectDevice = null;
	}
	public void setContext(Context context) {
		this.context = context;
		for(Provider p:providers){
			p.setContext(context);
		}		
	}
	
	public void initialize() {
		Log.d("inited manager",""+inited);
		// With no providers, inited stays false, so every listDevice call comes back here and
		// returns at once.
		if(isInited()||providers.isEmpty())return;

		//启动UI线程
		UIThread.startUIThread();
		
		if(isEnableProgress()){
			// Progress is shown only after setEnableProgress(true).
			getDefaultProgress().beginProgress("初始化中","正在初始化数字证书驱动...",0);
		}
		Log.d("Providers",providers.toString());
		for(Provider p:providers){
			Log.d("Provider",p.toString());
			p.initialize();
		}
		if(isEnableProgress()){
			getDefaultProgress().endProgress();
		}
		
		// Reached only when every provider's initialize returned normally.
		inited=true;
	}
	
	public UIThread getUIThread() {
		return UIThread.getUIThread();
	}
	
	public void finalize() {
		// Providers are finalized only if initialize completed, while the UI thread is stopped
		// either way.
		if(inited){
			for(Provider p:providers){
				p.finalize();
			}
		}	
		UIThread.stopUIThread();
		inited=false;
	}
	
	public boolean isInited(){
		return inited;
	}

	/**
	 * 列举本地的所有设备
	 */
	public List<Device> listDevice() {
		if(!inited)initialize();
		
		// Closing the previous devices also drops cached containers, certificates and both
		// selections, so each listing starts fresh.
		closeAllDevice();
		devices = new ArrayList<Device>();
		for(Provider p:providers){
			//提取所有设备到列表中
			List<? extends Device> ds = p.listDevices();
			for(Device d:ds){
				devices.add(d);
			}
		}
		return devices;
	}
	
	public List<Device> getDevices() {
		return devices;
	}
	
    public List<Container> getContainers() {
		return containers;
	}

    public List<Cert> getCerts() {
		return certs;
	}

    /**
     * 关闭所有设备
     */
	public void closeAllDevice() {
		// When devices is null nothing is cleared, and any certs and containers lists and the
		// selections stay as they are.
		if(devices!=null){
			for(Device d:devices)d.close();
			devices = null;
			certs = null;
			containers = null;
			selectCert = null;
			selectDevice = null;
		}
	}
	
    /**
     * 列举设备内所有容器
     */
	public List<Container> listContainer() throws DeviceException {
		// Devices are listed only once; a later call reuses them and rebuilds just the containers.
		if(devices==null) listDevice();
		
		// The new list is stored before the loop, so if a device throws DeviceException the partly
		// filled list stays cached and listCert will use it.
		containers = new ArrayList<Container>();
		for(Device d:devices){
			// Each device is opened before its containers are read.
			d.open();
			//提取所有容器
			List<? extends Container> cs = d.listContainer();
			for(Container c:cs){
				containers.add(c);
			}
		}
		return containers;
	}

    /**
     * 列举设备内所有证书
     */
	public List<Cert> listCert() throws DeviceException{
		if(containers==null) listContainer();
		
		certs = new ArrayList<Cert>();
		for(Container c:containers){
			// Each container contributes up to two certificates, getCert(true) before
			// getCert(false); an exception from either is ignored, so the other can still be
			// added.
			try {
				if(c.getCert(true)!=null){
					certs.add(c.getCert(true));
				}
			} catch (Exception e) {}
			try {
				if(c.getCert(false)!=null){
					certs.add(c.getCert(false));
				}
			} catch (Exception e) {}
		}
		return certs;
	}
	
	/**
	 * 检查证书是否已加载
	 * @throws DeviceException
	 */
	private void checkCertLoaded() throws DeviceException {
		// Builds the whole chain on first use: devices, then containers, then certificates.
		if(certs==null)listCert(); 
	}
	
	/**
	 * 取得所有证书数量
	 */
	public int getCertCount() throws DeviceException {
		checkCertLoaded();
		return getCerts().size();
	}
	
	/**
	 * 取得指定证书
	 */
	public Cert getCert(int index) throws DeviceException, NoCertExistException {
		checkCertLoaded();
		//检查索引
		if(index<0||index>=certs.size())
			throw new NoCertExistException();
		else 
			return getCerts().get(index);
	}
	
	/**
	 * 取得签名证书数量
	 */
	public int getSignCertCount() throws DeviceException {
		checkCertLoaded();

		//统计对应证书
		int count =0;
		for(Cert c:getCerts()){
			if(c.isSignCert()) count++;
		}
		return count;
	}
	
	/**
	 * 取得签名证书
	 */
	public Cert getSignCert(int index) throws DeviceException, NoCertExistException {
		checkCertLoaded();

		//统计对应证书
		int count =0;
		// index counts only sign certificates: with sign flags yes, no, yes, index 1 returns the
		// third cert. A negative or too large index never matches and ends in
		// NoCertExistException.
		for(Cert c:getCerts()){
			if(c.isSignCert()) {
				if(count==index) return c;
				else count++;
			}
		}
		throw new NoCertExistException();
	}
	
	/**
	 * 取得加密证书数量
	 */
	public int getEncryptCertCount() throws DeviceException {
		checkCertLoaded();
		//统计对应证书
		int count =0;
		for(Cert c:getCerts()){
			if(c.isEncryptCert()) count++;
		}
		return count;
	}
	
	/**
	 * 取得加密证书
	 */
	public Cert getEncryptCert(int index) throws DeviceException, NoCertExistException {
		checkCertLoaded();
		//统计对应证书
		int count =0;
		// Same counting as getSignCert, over isEncryptCert.
		for(Cert c:getCerts()){
			if(c.isEncryptCert()) {
				if(count==index) return c;
				else count++;				
			}
		}
		throw new NoCertExistException();
	}
	
	/**
	 * 取得选中证书
	 */
	public Cert getSelectCert() {
		return selectCert;
	}
	
	/**
	 * 取得选中设备
	 */
	public Device getSelectDevice() {
		return selectDevice;
	}
	
	/**
	 * 选择证书
	 */
	public Cert selectCert(boolean reSelect, CertSelect certSelect) throws NoCertExistException, DeviceException, CancelException {
		checkCertLoaded();
		
		// With reSelect false, a kept choice of any kind is reused, even one made by
		// selectSignCert or selectEncryptCert.
		if(!reSelect&&selectCert!=null){
			//默认选取
			return selectCert;
		}
		int count = getCertCount();
		// No certificates clears the old choice before throwing.
		if(count==0) {
			selectCert = null;
			throw new NoCertExistException();
		}
		else if(count==1) {
			selectCert = getCert(0);
			return selectCert;
		}else {
			List<Cert> certs = new ArrayList<Cert>();
			for(int i=0;i<count;i++) {
				certs.add(getCert(i));
			}
			certSelect.setContext(context);
			// The selector returns an index into the copied list; an index outside it makes get
			// throw IndexOutOfBoundsException.
			int select = certSelect.select(certs);
			selectCert = certs.get(select);
			return selectCert;
		}
	}

	/**
	 * 选择证书
	 */
	public Cert selectCert(boolean reSelect) throws NoCertExistException, DeviceException, CancelException {
		return selectCert(reSelect,new DefaultCertSelect());
	}

	/**
	 * 选择签名证书
	 */
	public Cert selectSignCert(boolean reSelect,CertSelect certSelect) throws NoCertExistException, DeviceException, CancelException {
		checkCertLoaded();
		
		// Unlike selectCert, a kept choice is reused only when it is a sign certificate; otherwise
		// the sign certificates are counted and chosen again.
		if(!reSelect&&selectCert!=null&&selectCert.isSignCert()){
			//默认选取
			return selectCert;
		}
		int count = getSignCertCount();
		if(count==0) {
			selectCert = null;
			throw new NoCertExistException();
		}
		else if(count==1) {
			selectCert = getSignCert(0);
			return selectCert;
		}else {
			List<Cert> certs = new ArrayList<Cert>();
			for(int i=0;i<count;i++) {
				certs.add(getSignCert(i));
			}
			certSelect.setContext(context);
			int select = certSelect.select(certs);
			selectCert = certs.get(select);
			return selectCert;
		}
	}

	/**
	 * 选择签名证书
	 */
	public Cert selectSignCert(boolean reSelect) throws NoCertExistException, DeviceException, CancelException {
		return selectSignCert(reSelect,new DefaultCertSelect());
	}
	
	/**
	 * 选择加密证书
	 */
	public Cert selectEncryptCert(boolean reSelect,CertSelect certSelect) throws NoCertExistException, DeviceException, CancelException {
		checkCertLoaded();
		
		// A kept choice is reused only when it is an encryption certificate.
		if(!reSelect&&selectCert!=null&&selectCert.isEncryptCert()){
			//默认选取
			return selectCert;
		}
		int count = getEncryptCertCount();
		if(count==0) {
			selectCert = null;
			throw new NoCertExistException();
		}
		else if(count==1) {
			selectCert = getEncryptCert(0);
			return selectCert;
		}else {
			List<Cert> certs = new ArrayList<Cert>();
			for(int i=0;i<count;i++) {
				certs.add(getEncryptCert(i));
			}
			certSelect.setContext(context);
			int select = certSelect.select(certs);
			selectCert = certs.get(select);
			return selectCert;
		}
	}

	/**
	 * 选择加密证书
	 */
	public Cert selectEncryptCert(boolean reSelect) throws NoCertExistException, DeviceException, CancelException {
		return selectEncryptCert(reSelect,new DefaultCertSelect());
	}
	
	/**
	 * 取得所有设备数量
	 */
	public int getDeviceCount() {
		// Lists devices on first use; with no providers, this gives an empty list.
		if(devices==null) listDevice();
		return devices.size();
	}
	
	/**
	 * 取得指定设备
	 */
	public Device getDevice(int index) throws NoDeviceExistException {
		if(devices==null) listDevice();
		//检查索引
		if(index<0||index>=devices.size())
			throw new NoDeviceExistException();
		else {
			return devices.get(index);
		}		
	}
	
	/**
	 * 选择设备
	 */
	public Device selectDevice(boolean reSelect,DeviceSelect deviceSelect) throws NoDeviceExistException, CancelException {
		if(devices==null) listDevice();
		
		// The kept device is returned unless reSelect is true.
		if(!reSelect&&selectDevice!=null){
			//默认选取
			return selectDevice;
		}
		int count = getDeviceCount();
		if(count==0) {
			selectDevice = null;
			throw new NoDeviceExistException();
		}
		else if(count==1) {
			// A single device is chosen without asking the selector.
			selectDevice = getDevice(0);
			return selectDevice;
		}else {
			List<Device> devices = new ArrayList<Device>();
			for(int i=0;i<count;i++) {
				devices.add(getDevice(i));
			}

			deviceSelect.setContext(context);
			// The selector returns an index into the copied list built above.
			int select = deviceSelect.select(devices);
			selectDevice = devices.get(select);
			return selectDevice;
		}
	}

	/**
	 * 选择设备
	 */
	public Device selectDevice(boolean reSelect) throws NoDeviceExistException, CancelException {
		return selectDevice(reSelect,new DefaultDeviceSelect());
	}
	/**
	 * Asks every ProviderFile provider in turn; the device from the last one is returned, or null
	 * when no ProviderFile is registered.
	 */
	public Device createFileDevice(String label, FileType type, FileDevicePosition position) throws DeviceException {
		Device device = null;
		for(Provider p : providers){
			if(p instanceof ProviderFile)
				device = ((ProviderFile)p).createFileDevice(label, type, position);
		}
		return device;
	}
	public void deleteFileDevice(Device device) throws DeviceException {
		// The device is passed to every ProviderFile provider, not just the one that created it.
		for(Provider p : providers){
			if(p instanceof ProviderFile)
				((ProviderFile)p).deleteFileDevice(device);
		}
	}
	/**
	 * Like createFileDevice, returns the result of the last ProviderFile, or null if there is
	 * none.
	 */
	public Device createFileDeviceWithPKCS12(String label, FileType type, byte[] pkcs12, String pkcs12Password,
			FileDevicePosition position) throws DeviceException {
		Device device = null;
		for(Provider p : providers){
			if(p instanceof ProviderFile)
				device = ((ProviderFile)p).createFileDeviceWithPKCS12(label, type, pkcs12, pkcs12Password, position);
		}
		return device;
	}
	public void setDeviceListener(DeviceListener listener) {
		this.listener = listener;
	}

	public DeviceListener getDeviceListener() {
		return listener;
	}
	public Version getVersion() {
		// A fixed version 2.0, built new on each call.
		return new Version(2,0);
	}
}
