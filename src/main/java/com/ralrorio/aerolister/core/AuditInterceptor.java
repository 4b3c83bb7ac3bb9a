/*
 * Hibernate interceptor that stamps audit fields on RecordInfo entities. On first save it fills
 * createDate and createdUser, and on each dirty flush it fills modifiedDate and modifiedUser. The
 * dates are set to the current time and the users to RecordInfo.SYSTEM_USER. One shared instance
 * is exposed through getInstance.
 */
package com.ralrorio.aerolister.core;

import com.ralrorio.aerolister.model.RecordInfo;

import java.io.Serializable;
import java.util.Date;

import org.hibernate.EmptyInterceptor;
import org.hibernate.type.Type;

public class AuditInterceptor extends EmptyInterceptor {
	private static final AuditInterceptor instance = new AuditInterceptor();
	public static AuditInterceptor getInstance() {
		return instance;
	}

	@Override
	public boolean onSave(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types) {
		if (entity instanceof RecordInfo){
			int changed = 0;
			// The loop stops once both property names have been found, so at most two slots of the
			// state array are written.
			for (int i=0; i < propertyNames.length && changed < 2; i++){
				if ("createDate".equals(propertyNames[i])){
					state[i] = new Date();
					changed++;
				}
				if ("createdUser".equals(propertyNames[i])){
					changed++;
					state[i] = RecordInfo.SYSTEM_USER;
				}
			}

			// True tells Hibernate the state array was changed; it is returned for every
			// RecordInfo, whether or not a matching property existed.
			return true;
		}
		else{
			return false;
		}	
	}	

	@Override
	public boolean onFlushDirty(Object entity, Serializable id, Object[] state, Object[] previousState, String[] propertyNames, Type[] types) {
		if (entity instanceof RecordInfo){
			int changed = 0;
			for (int i=0; i < propertyNames.length && changed < 2; i++){
				if ("modifiedDate".equals(propertyNames[i])){
					state[i] = new Date();
					changed++;
				}
				if ("modifiedUser".equals(propertyNames[i])){
					changed++;
					state[i] = RecordInfo.SYSTEM_USER;
				}
			}

			return true;
		}
		else{
			return false;
		}	
	}	
}
